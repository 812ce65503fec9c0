/*
 * Compound LinearLayout that inflates an image child and a text child into itself and styles them
 * from XML attributes. The constructor inflates the layout and finds both children, then init
 * applies the styleable values. The setters afterwards change the same two children.
 */
package com.common.tang.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tang.project.utils.GraphicUtils;
import com.solverio.search.R;

public class RioImgText extends LinearLayout {

    private Context mContext;
    private ImageView mImgView = null;
    private TextView mTextView = null;

    public RioImgText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this LinearLayout and
        // findViewById on this finds them.
        LayoutInflater.from(context).inflate(R.layout.widget_rio_img_text, this, true);
        mContext = context;
        mImgView = (ImageView)this.findViewById(R.id.img);
        mTextView = (TextView)this.findViewById(com.rx.img.R.id.text);
        this.init(context, attrs);
    }

    /**
     * Reads each attribute with a fallback: the def_small image, a 43dp image size, a 12 pixel
     * text size and a 6dp top and bottom text margin. The TypedArray is recycled only after all
     * reads, since it must not be used afterwards.
     */
    public void init(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.RioImgText);
        String title = array.getString(R.styleable.RioImgText_text_copy);
        int imgId = array.getResourceId(R.styleable.RioImgText_img, com.tang.v.R.mipmap.def_small);
        int imgSize = array.getDimensionPixelSize(R.styleable.RioImgText_img_size, GraphicUtils.dp2px(43f));
        int textSize = array.getDimensionPixelSize(R.styleable.RioImgText_text_size, 12);
        int textMTB = array.getDimensionPixelSize(R.styleable.RioImgText_text_tb_margin, GraphicUtils.dp2px(6f));
        array.recycle();

        mImgView = (ImageView)this.findViewById(R.id.img);
        mTextView = (TextView)this.findViewById(com.rx.img.R.id.text);
        mImgView.setImageResource(imgId);
        // The cast requires the image's layout params to be LinearLayout params; the image is made
        // square at imgSize and its vertical margins are cleared.
        LinearLayout.LayoutParams lp = (LayoutParams) mImgView.getLayoutParams();
        lp.height = imgSize;
        lp.width = imgSize;
        lp.bottomMargin = 0;
        lp.topMargin = 0;
        mImgView.setLayoutParams(lp);

        LinearLayout.LayoutParams lp_text = (LayoutParams) mTextView.getLayoutParams();
        lp_text.topMargin = textMTB;
        lp_text.bottomMargin = textMTB;
        // The size is applied in raw pixels because getDimensionPixelSize already converted it, so
        // the default of 12 means 12 pixels, not 12sp.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mTextView.setText(title);
    }

    public void setImageResource(int id){
        this.mImgView.setImageResource(id);
    }

    public void setText(String text){
        this.mTextView.setText(text);
    }

    /**
     * Unlike init, this uses TextView's default unit, scaled pixels.
     */
    public void setTextSize(float size){
        this.mTextView.setTextSize(size);
    }
}
