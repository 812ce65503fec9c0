/*
 * Connects VipUpdateActivity's fields and click handlers to its layout views. Here wxCheckBox and
 * aliCheckBox are plain CheckBoxes that are themselves clickable and route to onViewClicked.
 * tvPaySure is a Button that routes there too, while backView calls backViewOnClicked with no view
 * argument. recyclerView gets no listener. Four view7f… fields keep the clickable views so unbind
 * can remove their listeners, and unbind works only once.
 */
package com.common.tang.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class VipUpdateActivity_ViewBinding implements Unbinder {
   private VipUpdateActivity target;

   private View view7f090123;

   private View view7f090117;

   private View view7f0909eb;

   private View view7f0902d3;

   public VipUpdateActivity_ViewBinding(VipUpdateActivity target) {
      // Looks up views under the window's decor view, so the content view must be set before this
      // runs.
      this(target, target.getWindow().getDecorView());
   }

   public VipUpdateActivity_ViewBinding(final VipUpdateActivity target, View source) {
      this.target = target;

      View view;
      // Unlike VipUpdateActivity2, the pay-method boxes get click listeners here, so checking one
      // also calls onViewClicked.
      view = Utils.findRequiredView(source, R.id.cb_weixin, "field 'wxCheckBox' and method 'onViewClicked'");
      target.wxCheckBox = Utils.castView(view, R.id.cb_weixin, "field 'wxCheckBox'", CheckBox.class);
      view7f090123 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.cb_alibaba, "field 'aliCheckBox' and method 'onViewClicked'");
      target.aliCheckBox = Utils.castView(view, R.id.cb_alibaba, "field 'aliCheckBox'", CheckBox.class);
      view7f090117 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.tv_pay_sure, "field 'tvPaySure' and method 'onViewClicked'");
      target.tvPaySure = Utils.castView(view, R.id.tv_pay_sure, "field 'tvPaySure'", Button.class);
      view7f0909eb = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      // The back button is stored in backView and its listener ignores the clicked view, calling
      // backViewOnClicked directly.
      view = Utils.findRequiredView(source, R.id.iv_back_btn, "field 'backView' and method 'backViewOnClicked'");
      target.backView = Utils.castView(view, R.id.iv_back_btn, "field 'backView'", ImageView.class);
      view7f0902d3 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.backViewOnClicked();
         }
      });
      // recyclerView only needs its field; with no listener it is absent from the stored views in
      // unbind.
      target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_vip_pay, "field 'recyclerView'", RecyclerView.class);
   }

   /**
    * Clears target before anything else, so a repeated unbind throws. It then nulls all five
    * fields and detaches the four listeners.
    */
   @Override
   public void unbind() {
      VipUpdateActivity target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.wxCheckBox = null;
      target.aliCheckBox = null;
      target.tvPaySure = null;
      target.backView = null;
      target.recyclerView = null;

      view7f090123.setOnClickListener(null);
      view7f090123 = null;
      view7f090117.setOnClickListener(null);
      view7f090117 = null;
      view7f0909eb.setOnClickListener(null);
      view7f0909eb = null;
      view7f0902d3.setOnClickListener(null);
      view7f0902d3 = null;
   }
}
