/*
 * The constructor fills twelve view fields of the fragment from its layout, and unbind clears the
 * same twelve, so the fragment holds no views once it is unbound. A field added to one list must
 * be added to the other.
 */
package app.rentaza.app.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.oldtool.app.R;

/**
 * Binds the personal centre's header and rows into MyCenterFragment, whose fields carry no
 * annotation: ButterKnife.bind finds this class by name.
 */
public class MyCenterFragment_ViewBinding implements Unbinder {
    private MyCenterFragment target;

    public MyCenterFragment_ViewBinding(MyCenterFragment target, View source) {
        this.target = target;

        // Each lookup finds the id in source and casts it to the given class. A missing view or a
        // wrong type throws at once, with the field named in the message, so every one of these
        // ids must exist in the inflated layout.
        target.mPersonal = Utils.findRequiredViewAsType(source, R.id.my_personal, "field 'mPersonal'", RelativeLayout.class);
        target.mFengmian = Utils.findRequiredViewAsType(source, R.id.my_fengmian, "field 'mFengmian'", ImageView.class);
        target.mHeadView = Utils.findRequiredViewAsType(source, R.id.my_head, "field 'mHeadView'", RoundedImageView.class);
        target.tv_my_name = Utils.findRequiredViewAsType(source, R.id.tv_my_name, "field 'tv_my_name'", TextView.class);
        target.mWorks = Utils.findRequiredViewAsType(source, R.id.my_works, "field 'mWorks'", RelativeLayout.class);
        target.mLike = Utils.findRequiredViewAsType(source, R.id.my_like, "field 'mLike'", LinearLayout.class);
        target.mColle = Utils.findRequiredViewAsType(source, R.id.tv_my_Colle, "field 'mColle'", LinearLayout.class);
        target.mDownload = Utils.findRequiredViewAsType(source, R.id.my_download, "field 'mDownload'", LinearLayout.class);
        target.mMyhelp = Utils.findRequiredViewAsType(source, R.id.my_help, "field 'mMyhelp'", RelativeLayout.class);
        target.tv_myid = Utils.findRequiredViewAsType(source, R.id.tv_myid, "field 'tv_myid'", TextView.class);
        target.my_about = Utils.findRequiredViewAsType(source, R.id.my_about, "field 'my_about'", RelativeLayout.class);
        target.my_update = Utils.findRequiredViewAsType(source, R.id.my_update, "field 'my_update'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        MyCenterFragment target = this.target;
        // A second unbind throws because the first one cleared target. target is nulled before the
        // fields, so this object keeps no link to the fragment either.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the old views be collected while the fragment itself lives on.
        target.mPersonal = null;
        target.mFengmian = null;
        target.mHeadView = null;
        target.tv_my_name = null;
        target.mWorks = null;
        target.mLike = null;
        target.mColle = null;
        target.mDownload = null;
        target.mMyhelp = null;
        target.tv_myid = null;
        target.my_about = null;
        target.my_update = null;
    }
}
