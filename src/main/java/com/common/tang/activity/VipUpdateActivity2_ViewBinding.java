/*
 * Connects VipUpdateActivity2's annotated fields and click handler to the views of its layout. The
 * constructor looks up each view by id in source, casts it to the field's type and stores it on
 * the target. Four views get a debouncing click listener that calls target.onViewClicked with the
 * clicked view. The four view7f… fields keep those clickable views so unbind can remove their
 * listeners. The binding is created once after the layout exists and unbound once; after that the
 * target's view fields are null.
 */
package com.common.tang.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solverio.search.R;

public class VipUpdateActivity2_ViewBinding implements Unbinder {
   private VipUpdateActivity2 target;

   private View view7f0909eb;

   private View view7f090763;

   private View view7f090765;

   private View view7f090749;

   public VipUpdateActivity2_ViewBinding(VipUpdateActivity2 target) {
      // Uses the activity window's decor view as the search root, so it must run after the content
      // view is set or the lookups fail.
      this(target, target.getWindow().getDecorView());
   }

   public VipUpdateActivity2_ViewBinding(final VipUpdateActivity2 target, View source) {
      this.target = target;

      // This local is reused for each clickable view, which is then stored in its own field for
      // unbind.
      View view;
      // findRequiredViewAsType fails with an exception naming the field if the id is missing or
      // the view has another type, so layout and field must agree.
      target.wxCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_weixin, "field 'wxCheckBox'", RadioButton.class);
      target.aliCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_alibaba, "field 'aliCheckBox'", RadioButton.class);
      // Clickable views are found once, cast into the field, kept for unbinding, and then given
      // the listener.
      view = Utils.findRequiredView(source, R.id.tv_pay_sure, "field 'tvPaySure' and method 'onViewClicked'");
      target.tvPaySure = Utils.castView(view, R.id.tv_pay_sure, "field 'tvPaySure'", TextView.class);
      view7f0909eb = view;
      // DebouncingOnClickListener drops rapid repeat clicks, which limits double payment requests
      // from the pay button.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      target.vip_line = Utils.findRequiredViewAsType(source, R.id.vip_line, "field 'vip_line'", LinearLayout.class);
      target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_vip_pay, "field 'recyclerView'", RecyclerView.class);
      target.vipStateView = Utils.findRequiredViewAsType(source, R.id.tv_vip_state, "field 'vipStateView'", TextView.class);
      target.vipStateView1 = Utils.findRequiredViewAsType(source, R.id.tv_vip_state1, "field 'vipStateView1'", TextView.class);
      view = Utils.findRequiredView(source, R.id.login_main_privacy, "field 'login_main_privacy' and method 'onViewClicked'");
      target.login_main_privacy = Utils.castView(view, R.id.login_main_privacy, "field 'login_main_privacy'", TextView.class);
      view7f090763 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.login_privacy, "field 'login_privacy' and method 'onViewClicked'");
      target.login_privacy = Utils.castView(view, R.id.login_privacy, "field 'login_privacy'", TextView.class);
      view7f090765 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
      target.userNameView = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'userNameView'", TextView.class);
      target.headerImage = Utils.findRequiredViewAsType(source, R.id.iv_header_hit_for_login, "field 'headerImage'", ImageView.class);
      target.rb_login = Utils.findRequiredViewAsType(source, R.id.rb_login, "field 'rb_login'", CheckBox.class);
      // ll_login has no field on the activity; the view is kept only so unbind can detach its
      // listener.
      view = Utils.findRequiredView(source, R.id.ll_login, "method 'onViewClicked'");
      view7f090749 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onViewClicked(p0);
         }
      });
   }

   /**
    * target is cleared first, so a second unbind throws instead of nulling fields twice. It then
    * nulls every bound field and removes each stored listener so the views no longer refer to the
    * activity.
    */
   @Override
   public void unbind() {
      VipUpdateActivity2 target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.wxCheckBox = null;
      target.aliCheckBox = null;
      target.tvPaySure = null;
      target.vip_line = null;
      target.recyclerView = null;
      target.vipStateView = null;
      target.vipStateView1 = null;
      target.login_main_privacy = null;
      target.login_privacy = null;
      target.userNameView = null;
      target.headerImage = null;
      target.rb_login = null;

      view7f0909eb.setOnClickListener(null);
      view7f0909eb = null;
      view7f090763.setOnClickListener(null);
      view7f090763 = null;
      view7f090765.setOnClickListener(null);
      view7f090765 = null;
      view7f090749.setOnClickListener(null);
      view7f090749 = null;
   }
}
