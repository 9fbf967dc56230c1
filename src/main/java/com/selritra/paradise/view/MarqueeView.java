/*
 * A TextView that always reports itself focused, so TextView's marquee scrolling, which needs
 * focus or selection, keeps running without real focus.
 */
package com.selritra.paradise.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeView extends TextView {

	public MarqueeView(Context context) {  
        super(context);  
    }  
  
    public MarqueeView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public MarqueeView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
    } 
    
    @Override //此处强制返回true，从而保证文本内容能滚动显示。  
    public boolean isFocused() {  
        return true;  
    } 
    
}
