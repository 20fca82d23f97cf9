/*
 * Binds a layout of four category cards (car, motorcycle, truck, nautical) to a
 * NewAdSteap1ViewModel, so that tapping a card calls the view model's onCategoryClick with the
 * matching Vehicle.Category. The constructor maps the inflated view tree into a 21-slot array,
 * hands the views to the superclass, creates four numbered click listeners and calls invalidateAll
 * to schedule the first bind. A dirty-flag word, guarded by this object's lock, records pending
 * work: bit 0x1 means the view model changed, and bit 0x2 means a full rebind. executeBindings
 * consumes the flags and attaches the listeners only when 0x2 is set. Click handling reads
 * mViewModel at click time, so setting a view model later needs no listener rebinding.
 */
package br.com.melmera.socarrao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap1ViewModel;
import br.com.melmera.socarrao.entity.Vehicle;
import br.com.melmera.socarrao.generated.callback.OnClickListener;

import socarrao.devmaker.com.br.socarrao.R;

public class NewAdTypeBindingImpl extends NewAdTypeBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each id-only view to a fixed slot from 5 to 20; slots 0 to 4 are not in this map,
        // and the constructor reads them as the root and the four cards.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.borderCar, 5);
        sViewsWithIds.put(R.id.imgCheckCar, 6);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.imageView4, 7);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.labelCar, 8);
        sViewsWithIds.put(R.id.borderMotorcycler, 9);
        sViewsWithIds.put(R.id.imgCheckMotorcycle, 10);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.imageView2, 11);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.labelMotorcycler, 12);
        sViewsWithIds.put(R.id.borderTruck, 13);
        sViewsWithIds.put(R.id.imgCheckTruck, 14);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.imageView1, 15);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.labelTruck, 16);
        sViewsWithIds.put(R.id.borderNautic, 17);
        sViewsWithIds.put(R.id.imgCheckNautic, 18);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.imageView5, 19);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.labelNautic, 20);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback4;
    /**
     * Each callback's number is the source id handed to _internalCallbackOnClick: 1 is car, 2
     * motorcycle, 3 truck and 4 nautical.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback3;
    private final View.OnClickListener mCallback1;

    public NewAdTypeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the slot count: root at 0, cards at 1 to 4, and the mapped views at 5 to 20.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private NewAdTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observable fields this binding watches, which matches
        // onFieldChange returning false. The view arguments follow the superclass parameter order,
        // not slot order; slot 17 (borderNautic) comes before slot 13 (borderTruck), so any change
        // to slots must be mirrored here.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[5]
            , (FrameLayout) bindings[9]
            , (FrameLayout) bindings[17]
            , (FrameLayout) bindings[13]
            , (CardView) bindings[1]
            , (CardView) bindings[2]
            , (CardView) bindings[4]
            , (CardView) bindings[3]
            , (ImageView) bindings[15]
            , (ImageView) bindings[11]
            , (ImageView) bindings[7]
            , (ImageView) bindings[19]
            , (ImageView) bindings[6]
            , (ImageView) bindings[10]
            , (ImageView) bindings[18]
            , (ImageView) bindings[14]
            , (TextView) bindings[8]
            , (TextView) bindings[12]
            , (TextView) bindings[20]
            , (TextView) bindings[16]
            );
        // Tags are cleared once mapping has used them to locate these views.
        this.cardViewCar.setTag(null);
        this.cardViewMotorcycler.setTag(null);
        this.cardViewNautic.setTag(null);
        this.cardViewTruck.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links this binding to the root view so that DataBindingUtil.getBinding(root) can find
        // it.
        setRootTag(root);
        // listeners
        mCallback4 = new OnClickListener(this, 4);
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so a pending 0x1 bit is dropped; executeBindings
                // has no work for 0x1, so nothing is lost.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any invalidation until executeBindings has copied and cleared the
            // flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the viewModel variable, the same id passed to notifyPropertyChanged below; for
        // any other id the method returns false to tell the caller this layout has no such
        // variable.
        if (1 == variableId) {
            setViewModel((NewAdSteap1ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable NewAdSteap1ViewModel ViewModel) {
        // The field is written before the lock is taken; click handlers read it directly on each
        // tap.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the lock, so a flag set while binding runs leads to
        // another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        NewAdSteap1ViewModel viewModel = mViewModel;
        // Listeners are attached only on a full rebind. A view-model change alone (0x1) leaves
        // them in place, since they look up mViewModel on every tap.
        if ((dirtyFlags & 0x2L) != 0) {
            this.cardViewCar.setOnClickListener(mCallback1);
            this.cardViewMotorcycler.setOnClickListener(mCallback2);
            // The nautical card gets callback 4 and the truck card gets callback 3, which matches
            // the switch cases below.
            this.cardViewNautic.setOnClickListener(mCallback4);
            this.cardViewTruck.setOnClickListener(mCallback3);
        }
    }

    /**
     * mViewModel is copied once, so the null check and the call use the same reference. For
     * example, tapping the truck card fires mCallback3, so sourceId 3 leads to
     * onCategoryClick(caminhoes). A tap before any view model is set does nothing, and an unknown
     * id matches no case.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // localize variables for thread safety
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel
        NewAdSteap1ViewModel viewModel = mViewModel;

        switch(sourceId) {
            case 4: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onCategoryClick(Vehicle.Category.nautica);
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onCategoryClick(Vehicle.Category.motos);
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onCategoryClick(Vehicle.Category.caminhoes);
                }
                break;
            }
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onCategoryClick(Vehicle.Category.carro);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means no observed field change ever schedules a rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
