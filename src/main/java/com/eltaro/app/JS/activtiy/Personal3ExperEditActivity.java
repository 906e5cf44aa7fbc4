/*
 * Edits a worker's profile: work-experience rows (time, place, position), a years-of-work spinner
 * and a grid of certificate images. init loads rows, images and the user from UserDao. Each row is
 * inflated into ex_lly and its views get fresh ids, which are kept in workList so later calls can
 * find the row's fields again by id. save reads the rows back and builds an Op.cs_setservant
 * protobuf with uid, work age, uploaded image addresses, tags and bank card, then posts it. On
 * success it rewrites the local tables and opens Personal3ExperActivity. Tapping a grid image
 * takes a camera photo, puts it in the tapped slot and uploads it, and the returned address goes
 * into urls at that slot's index.
 */
package com.eltaro.app.JS.activtiy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaro.app.JS.R;
import com.eltaro.app.JS.app.BaseApplication;
import com.eltaro.app.JS.bean.Experience;
import com.eltaro.app.JS.bean.User;
import com.eltaro.app.JS.bean.WorkEx;
import com.eltaro.app.JS.dao.UserDao;
import com.eltaro.app.JS.footbath.util.HttpUtil;
import com.eltaro.app.JS.footbath.util.ProtoBufUtil;
import com.eltaro.app.JS.footbath.util.ReturnCode;
import com.eltaro.app.JS.footbath.util.ServentUtil;
import com.eltaro.app.JS.footbath.util.StreamUtil;
import com.eltaro.app.JS.probuf.ProBuf;
import com.eltaro.app.JS.view.DoubleDatePickerDialog_fix;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import msg.protobuf.data.Data;
import msg.protobuf.data.Op;

import org.json.JSONException;
import org.json.JSONObject;

public class Personal3ExperEditActivity extends Activity {
    /**
     * Last photo decoded in onActivityResult; the same object is handed to uploadImg and later
     * looked up by identity in images.
     */
    private Bitmap bitmap;
    private BaseAdapter adapter;
    private GridView gridView;
    /**
     * Raw list whose entries are either String addresses, loaded with Picasso, or Bitmaps shown
     * directly; getView picks the branch by runtime type.
     */
    private List images = new ArrayList<>();//图片
    /**
     * Index-paired with images: the delete handler removes the same position from both, and an
     * upload writes its address at the image's index; entries equal to "url" are placeholders that
     * save leaves out.
     */
    private List<String> urls = new ArrayList<>();
    private ImageView iamge;
    private static final String TOKEN = "YOUR_QINIU_UPLOAD_TOKEN";
    /**
     * Each counter goes up once per added row, so the row at 0-based index i gets field ids 1+i,
     * 10000+i and 20000+i, and 30000+i for both the row view and its delete icon.
     */
    int time_id = 1;
    int place_id = 10000;
    int position_id = 20000;
    int lly_id = 30000;
    int del_id = 30000;
    /**
     * One WorkEx per row still on screen, holding that row's view ids; getWorkInfo, delEx and
     * getTime find a row's views only through these ids.
     */
    List<WorkEx> workList = new ArrayList<>();
    /**
     * Kept as a field so the date dialog's listener writes into the time field of the row that was
     * tapped.
     */
    EditText tapped_time_et;
    private FragmentManager fragmentManager;
    private TextView add_ex;
    private TextView add;
    private List<Experience> list;
    private Spinner work_age;
    List<String> lbl = new ArrayList<>();
    private ListView listview;
    private User user;
    /**
     * Set in save from the spinner text and read again in the success callback for dao.updateInfo.
     */
    int age;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.personal3_ex_edit_activity);
        list = new ArrayList<>();
        // Must follow setContentView, because init and the helpers it calls look up views in that
        // layout.
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        /**改变标题栏*/
        changeTitle();
        //初始化spinner
        setSpinner();
        gridView = (GridView) findViewById(R.id.gridview);
        add_ex = (TextView) findViewById(R.id.add_ex);
        add_ex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank Experience gives an empty row for the user to fill in.
                Experience info = new Experience();
                addEx(info);
            }
        });
        add = (TextView) findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds two sample bitmaps, each with a "url" placeholder, so the lists stay paired
                // and save skips them until an upload replaces the placeholder.
                Bitmap certificateOne = BitmapFactory.decodeResource(getResources(), R.drawable.pic_certificate_one);
                Bitmap certificateTwo = BitmapFactory.decodeResource(getResources(), R.drawable.pic_certificate_two);
                images.add(certificateOne);
                images.add(certificateTwo);
                urls.add("url");
                urls.add("url");
                setAdapter();
            }
        });

        UserDao dao = new UserDao(getApplicationContext());
        // Rows are built from this list in setInfo, so it must be loaded before setInfo runs.
        list = dao.findEx();
        images = dao.findCart();
        urls = dao.findCart();
        user = dao.find();
        int age = user.workage;
        // The stored work age is used directly as the spinner position, so it is an index into
        // R.array.wrok_age.
        work_age.setSelection(age);
        setInfo();
        setAdapter();
    }

    public void setInfo() {
        // One addEx call per stored experience, so rows appear in the order findEx returned them.
        for (int i = 0; i < list.size(); i++) {
            addEx(list.get(i));
        }
    }

    public void addEx(Experience info) {
        // Every row is inflated from the same layout, so without the setId calls below all rows
        // would share the layout's ids and findViewById would only ever find the first row's
        // fields.
        LinearLayout ex_lly = (LinearLayout) findViewById(R.id.ex_lly);
        View view = View.inflate(Personal3ExperEditActivity.this, R.layout.layout_work_exp, null);
        WorkEx work = new WorkEx();

        // The row's root view gets lly_id so delEx can find and hide the whole row.
        view.setId(lly_id);
        work.all = lly_id;

        EditText time = (EditText) view.findViewById(R.id.work_exp_time);
        time.setText(info.time);
        time.setId(time_id);
        work.time = time_id;

        EditText place = (EditText) view.findViewById(R.id.work_place);
        place.setText(info.address);
        place.setId(place_id);
        // The place field's id is stored in WorkEx.price; getWorkInfo reads the place back from
        // that member.
        work.price = place_id;

        EditText position = (EditText) view.findViewById(R.id.work_position);
        position.setText(info.dept);
        position.setId(position_id);
        work.position = position_id;

        ImageView del = (ImageView) view.findViewById(R.id.del);
        del.setId(del_id);
        work.del = del_id;

        workList.add(work);

        // Counters move on only after this row's ids are recorded, so the next row starts from the
        // next values.
        time_id++;
        place_id++;
        position_id++;
        lly_id++;
        del_id++;

        ex_lly.addView(view);
    }

    public void getWorkInfo() {
        // Rebuilds list from the text now on screen, in workList order; a row removed by delEx is
        // no longer in workList, so it is left out even though its view still exists.
        list.clear();
        for (int i = 0; i < workList.size(); i++) {
            Experience exper = new Experience();
            EditText time_et = (EditText) findViewById(workList.get(i).time);
            // Values are trimmed, so a field holding only spaces counts as empty in save's checks.
            exper.time = time_et.getText().toString().trim();

            EditText work_position = (EditText) findViewById(workList.get(i).position);
            exper.dept = work_position.getText().toString().trim();

            EditText place_et = (EditText) findViewById(workList.get(i).price);
            exper.address = place_et.getText().toString().trim();

            list.add(exper);
        }
    }

    public void delEx(View v) {
        // Finds the row whose delete icon id equals the clicked view's id; the loop breaks right
        // after a match, so removing from workList inside it is done once.
        for (int i = 0; i < workList.size(); i++) {
            if (v.getId() == workList.get(i).del) {
                FrameLayout all_lly = (FrameLayout) findViewById(workList.get(i).all);
                if (all_lly != null) {
                    // The row is hidden with GONE, not removed from ex_lly; removing its WorkEx is
                    // what takes it out of the saved data. If the lookup returns null, the entry
                    // stays in workList.
                    all_lly.setVisibility(View.GONE);
                    workList.remove(i);
                }

                break;
            }
        }
    }

    /**
     * 改变时间
     *
     * @param v
     */
    public void getTime(View v) {
        EditText time_et = null;
        for (int i = 0; i < workList.size(); i++) {
            // Only a view whose id matches a row's time id opens the picker, and it opens at
            // today's date.
            if (v.getId() == workList.get(i).time) {
                time_et = (EditText) findViewById(workList.get(i).time);
                tapped_time_et=time_et;
                Calendar c = Calendar.getInstance();
                new DoubleDatePickerDialog_fix(this, 0, new DoubleDatePickerDialog_fix.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear,
                                          int startDayOfMonth) {
                        // Calendar months start at 0, hence the +1: month 0 and day 5 of year Y
                        // give the text "Y-1-5".
                        String textString = String.format("%d-%d-%d", startYear, startMonthOfYear + 1, startDayOfMonth);
                        tapped_time_et.setText(textString);
                        System.out.println(tapped_time_et.getText().toString());
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true).show();

            }
        }
    }

    /**
     * 设置spinner
     */
    public void setSpinner() {
        // The listener does nothing; save reads the current selection straight from the spinner.
        work_age = (Spinner) findViewById(R.id.work_age);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.wrok_age, R.layout.spinner_item);
        // 第二步：为适配器设置下拉列表下拉时的菜单样式。
        adapter.setDropDownViewResource(R.layout.spinner_item);
        // 第三步：将适配器添加到下拉列表上
        work_age.setAdapter(adapter);
        // 第四步：设置下拉列表的选择监听。
        work_age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 改变titile
     */
    public void changeTitle() {
        TextView return_tv = (TextView) findViewById(R.id.return_tv);
        return_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the screen without saving, so edits in the rows are lost.
                finish();
            }
        });
        TextView edit = (TextView) findViewById(R.id.edit);
        edit.setText("保存");
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return_tv.setText("取消");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("工作经验");
    }
    //图片上传--------------------------------------------------------------------------------------------------------------

    /**
     * 适配gridview
     */
    public void setAdapter() {
        // Holds one cell's image views so a recycled cell skips the findViewById calls.
        class ViewHolder {
            ImageView img;
            ImageView del;
        }

        // With an empty images list no adapter is set and the grid keeps the adapter it already
        // had.
        if (images.size() != 0) {
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    // Count and items are read live from images, so notifyDataSetChanged after a
                    // change to the list is enough to redraw.
                    return images.size();
                }

                @Override
                public Object getItem(int position) {
                    return images.get(position);
                }

                @Override
                public long getItemId(int position) {

                    return position;
                }

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    final ViewHolder aHolder;
                    if (convertView == null) {
                        aHolder = new ViewHolder();
                        convertView = LayoutInflater.from(getApplicationContext()).inflate(
                                R.layout.personage_certificate_item, parent, false);
                        aHolder.img = (ImageView) convertView.findViewById(R.id.image1);
                        aHolder.del = (ImageView) convertView.findViewById(R.id.del);
                        convertView.setTag(aHolder);
                    } else {
                        aHolder = (ViewHolder) convertView.getTag();
                    }

                    // 设置资源

                    if (images.get(position) instanceof String) {
                        Picasso.with(getApplicationContext()).load(images.get(position).toString())
                                .error(R.drawable.pic_user).into(aHolder.img);
                    } else if (images.get(position) instanceof Bitmap) {
                        aHolder.img.setImageBitmap((Bitmap) images.get(position));
                    }
                    aHolder.img.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // mPosition records which slot the new photo replaces; it is read in
                            // onActivityResult, which runs after this handler returns.
                            startCamera();
                            mPosition = position;
                        }
                    });
                    aHolder.del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Removes only when urls has this index, so images and urls always
                                // lose the same position together.
                                if (urls.size() > position) {
                                    urls.remove(position);
                                    images.remove(position);
                                }
                            } catch (Exception e) {

                            }
                            notifyDataSetChanged();

                        }
                    });
                    return convertView;
                }
            };
            // 设置适配器
            gridView.setAdapter(adapter);
        }
    }

    /**
     * 保存
     */
    public void save() {
        // Must run first so list holds what is on screen now, not what was loaded.
        getWorkInfo();
        UserDao dao = new UserDao(getApplicationContext());
        Op.cs_setservant.Builder op = Op.cs_setservant.newBuilder();
        String account = BaseApplication.UID;
        op.setUid(account);
        lbl = dao.selectLbl();
        op.clearCalist();

        // The prompt item "工龄" means no age was chosen. Otherwise the number is the text before
        // the last "年", e.g. "3年" gives substring(0, 1) = "3", so age 3.
        String ageText = work_age.getSelectedItem().toString().trim();
        if (ageText.equals("工龄")) {
            Toast.makeText(getApplicationContext(), "请选择工龄", Toast.LENGTH_SHORT).show();
            return;
        }
        age = Integer.parseInt(ageText.substring(0, ageText.lastIndexOf("年")));
        op.setWorkage(age);
        if (urls.size() > 0) {
            for (int i = 0; i < urls.size(); i++) {
                // Placeholder "url" entries are skipped, so images without an uploaded address are
                // not sent.
                if (!"url".equals(urls.get(i))) {
                    String url = urls.get(i);
                    op.addCalist(url);
                }
            }
        }
        op.clearTaglist();
        if (lbl.size() > 0) {
            for (int i = 0; i < lbl.size(); i++) {
                op.addTaglist(lbl.get(i));
                System.out.println("");
            }
        }

        Data.worksrd_info.newBuilder();
        op.getWklistList();
        List<Data.worksrd_info.Builder> infoList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Data.worksrd_info.Builder work = Data.worksrd_info.newBuilder();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            // ServentUtil.getTimeStamp turns the row's time text into a timestamp, and 0 is taken
            // as no time. Each check in this loop returns before any request, so one incomplete
            // row stops the whole save.
            long time = ServentUtil.getTimeStamp(list.get(i).time);
            System.out.println("保存工作经验时间戳为:" + time);
            if (time == 0) {
                Toast.makeText(getApplicationContext(), "时间为空", Toast.LENGTH_SHORT).show();
                return;
            }
            work.setWorktime(time);
            work.setWorkname(list.get(i).address);
            if (TextUtils.isEmpty(list.get(i).address)) {
                Toast.makeText(getApplicationContext(), "地址为空", Toast.LENGTH_SHORT).show();
                return;
            }
            work.setPost(list.get(i).dept);
            System.out.println(list.get(i).time);
            if (TextUtils.isEmpty(list.get(i).dept)) {
                Toast.makeText(getApplicationContext(), "职位为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // Rows are added in order to a builder that starts empty, so index i is always the
            // current end of the list.
            op.addWklist(i, work);
        }
        String bankCard = dao.selectBankCard();
        // The bank card is sent only when one is stored locally.
        if (!TextUtils.isEmpty(bankCard)) {
            op.setBankcard(bankCard);
        }
        byte[] bytes = op.build().toByteArray();
         System.out.println("=========="+op.clone().clearBankcard());
        // The body is ProtoBufUtil.byteMerger of 3709 and the serialized message; the reply comes
        // back through the callback below.
        HttpUtil.request("https://203.0.113.10:8080/servant", "post", ProtoBufUtil.byteMerger(3709, bytes), new HttpUtil.CallBack() {
            @Override
            public void callback(ProBuf probuf) {
                // Only an sc_code reply is checked; any other reply type goes to err. An sc_code
                // with a code other than ReturnCode.SUCESS gives no message and leaves the screen
                // open.
                if (probuf.getObj() instanceof Op.sc_code) {
                    Op.sc_code acode = (Op.sc_code) probuf.getObj();
                    System.out.println("返回码" + acode.getReturncode().getReturncode());
                    if (acode.getReturncode().getReturncode() == ReturnCode.SUCESS) {
                        Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();

                        // On success the local experiences, image addresses and work age are
                        // replaced with what was sent, so the list screen that opens next shows
                        // the saved values.
                        UserDao dao = new UserDao(getApplicationContext());
                        dao.delEx();
                        dao.insertEx(list);
                        dao.delCart();
                        dao.insertCart(urls);
                        dao.updateInfo(age);
             /*
             跳转回去刷新
              */
                        Intent intent = new Intent(getApplicationContext(), Personal3ExperActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else
                    err(probuf);
            }

            @Override
            public void err(ProBuf proBuf) {
                Toast.makeText(getApplicationContext(), "失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The photo file is set in startCamera and read in onActivityResult; the camera writes its
     * image there because its Uri is passed as EXTRA_OUTPUT.
     */
    private String pic=null;
    private File photo=null;
    private int mPosition;

    /**
     * 开启相机
     */
    private void startCamera() {
        // Needs mounted external storage. The file goes in a "chaoban" folder at the storage root,
        // which is created if missing, and its name holds the current time in milliseconds.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String outPutFilePath=Environment.getExternalStorageDirectory()+"/chaoban";
            File dir=new File(outPutFilePath);
            if(!dir.exists()){
                dir.mkdirs();
            }
            pic="sfz" + System.currentTimeMillis() + ".png";
            photo=new File(dir,pic);
            System.out.println("photo"+photo);
            Toast.makeText(getApplicationContext(),"请横拍证书",Toast.LENGTH_LONG).show();
            Uri uri= Uri.fromFile(photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(intent, 1);
        } else {
            Toast.makeText(getApplicationContext(),"没有SD卡",Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println(data);
        // The image is read from the photo file, not from the returned Intent.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            System.out.println("photo:"+photo);
            try {
                FileInputStream in=new FileInputStream(photo);
                BitmapFactory.Options options=new BitmapFactory.Options();
                // Decodes at about a tenth of each side, and Android may round the factor down to
                // a power of two; the small bitmap is what is shown and uploaded.
                options.inSampleSize = 10;
                bitmap=BitmapFactory.decodeStream(in,null,options);
                // Replaces the tapped slot's image; urls at that index keeps its old value until
                // the upload finishes.
                images.set(mPosition, bitmap);
                setAdapter();
                ConnectivityManager systemService = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                uploadImg(TOKEN, bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传图片，成功后记录图片地址
     */
    public String uploadImg(String token, Bitmap bm) {

        if (bm == null) {
            System.out.println("为空");

        } else {
            ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = cwjManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                if (token != null) {
                    UploadManager uploadManager = new UploadManager();

                    // A null key lets the storage service choose the name, and the address is
                    // built from the key it returns. It goes to the slot still showing bm, if any.
                    uploadManager.put(StreamUtil.Bitmap2Bytes(bm), null, token,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    // On failure urls is left as it was, so the slot keeps its
                                    // previous address or placeholder.
                                    if (!info.isOK()) {
                                        Toast.makeText(getApplicationContext(), "上传失败", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    try {
                                        // The address is a fixed host prefix plus the key returned
                                        // in the response JSON.
                                        String url ="http://images.example/" + response.get("key");
                                        int slot = images.indexOf(bm);
                                        if (slot >= 0) {
                                            urls.set(slot, url);
                                        }

                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }

                                }
                            }, null);
                }
            } else {
                Toast.makeText(this, "无互联网连接,上传失败",
                        Toast.LENGTH_SHORT).show();
            }
        }
        return "";
    }
}
