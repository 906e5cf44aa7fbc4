/*
 * Circular image view with no behavior of its own; its three constructors forward to
 * CircleImageView so it can be built from code or inflated from XML.
 */
package com.eltaro.app.JS.view;

import android.content.Context;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

/*
* 圆形头像
*/
public class RoundIcon extends CircleImageView {

	public RoundIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RoundIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundIcon(Context context) {
		super(context);
	}
}
