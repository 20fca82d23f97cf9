/*
 * Binds the steap2 layout to NewAdSteap2ViewModel, where the only bound value is the loading
 * LiveData driving the progress bar's visibility. The constructor maps the layout's views into a
 * 17-slot array and passes them to the parent. It then marks everything dirty and requests a
 * rebind. setViewModel and changes to the loading LiveData each set a bit in mDirtyFlags.
 * executeBindings later takes and clears those bits under the lock, re-registers the LiveData and
 * applies its value. Every access to mDirtyFlags is synchronized on the binding, so flag updates
 * from observers and from the rebind do not interleave.
 */
package br.com.melmera.socarrao.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.com.melmera.socarrao.R;
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap2ViewModel;

public class ActivityNewAdSteap2BindingImpl extends ActivityNewAdSteap2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots 0 to 2 are missing here
        // because those views have no id and are found through their tags instead.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.include2, 3);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.includeTop, 4);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.includeTopEd, 5);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.textViewTitle, 6);
        sViewsWithIds.put(R.id.textViewCell, 7);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextMoney, 8);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.textViewDescription, 9);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextDescription, 10);
        sViewsWithIds.put(R.id.layoutContentFragment, 11);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.textViewPrice, 12);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.textViewKnowMore, 13);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.webView, 14);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.buttonNext, 15);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.buttonBack, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    // flag 0 (0x1L): viewModel.loading, flag 1 (0x2L): viewModel, flag 2 (0x4L): invalidate all
    private long mDirtyFlags = -1L;

    /**
     * 17 is the size of the bindings array: slots 0 to 16, matching the highest index in
     * sViewsWithIds.
     */
    public ActivityNewAdSteap2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ActivityNewAdSteap2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observable source, the loading LiveData, which is
        // tracked as local field 0.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[16]
            , (android.widget.Button) bindings[15]
            , (android.widget.EditText) bindings[10]
            , (android.widget.EditText) bindings[8]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[6]
            , (android.webkit.WebView) bindings[14]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to find this id-less view, so the view's tag is
        // free again for app code; the same is done for slot 1 and the progress bar.
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.progressBarHorizontal.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to apply every binding, even if setViewModel is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than ORs, and 0x4 falls inside the 0x7 mask in executeBindings,
                // so the next pass reads the view model and updates the progress bar.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // mDirtyFlags starts at -1L, so before the first executeBindings this always reports
            // pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 1 is the viewModel variable; any other id returns false and nothing is
        // stored.
        if (1 == variableId) {
            setViewModel((NewAdSteap2ViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable NewAdSteap2ViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Property id 1 lets bindings that observe this binding's viewModel property learn that it
        // changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the loading LiveData registered in executeBindings; no other
                // local field exists, so other ids return false.
                return onChangeViewModelLoading((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelLoading(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelLoading, int fieldId) {
        // fieldId 0 means the LiveData value itself changed; setting 0x1 schedules a pass that
        // reads the new value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags under one lock means a change that arrives while the
            // bindings run sets a fresh bit and triggers another pass, instead of being lost.
            mDirtyFlags = 0;
        }
        NewAdSteap2ViewModel viewModel = mViewModel;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingInt0 = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelLoading = null;
        java.lang.Integer viewModelLoadingGetValue = null;

        // 0x7 covers the loading change, the viewModel change and invalidate all, so any dirty bit
        // re-reads the value.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.getLoading();
                }
                // Registering null when the view model or its LiveData is null drops any earlier
                // observer on slot 0, so an old view model's LiveData stops triggering rebinds.
                updateLiveDataRegistration(0, viewModelLoading);

                if (viewModelLoading != null) {
                    // read viewModel.loading.getValue()
                    viewModelLoadingGetValue = viewModelLoading.getValue();
                }

                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.loading.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingInt0 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGetValue);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // The Integer from loading is used directly as a View visibility constant: 8
            // (View.GONE) hides the bar, and a null value unboxes to 0, which is View.VISIBLE.
            this.progressBarHorizontal.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelLoadingInt0);
        }
    }
}
