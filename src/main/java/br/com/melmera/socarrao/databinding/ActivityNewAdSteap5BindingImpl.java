/*
 * Binds a NewAdSteap5ViewModel to the step-five layout by pushing four LiveData values into four
 * views: the loading integer into progress bar visibility, the selected plan's title, the
 * formatted price and the vehicle brand name. A bitmask in mDirtyFlags, read and written only
 * while synchronized on the binding, records which sources changed. setViewModel and the LiveData
 * change callbacks set bits and request a rebind. executeBindings then takes and clears the mask,
 * re-reads only the changed sources, re-registers their observers and writes only the affected
 * views. The constructor ends with invalidateAll, so the first pass refreshes every view.
 */
package br.com.melmera.socarrao.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import br.com.melmera.socarrao.R;

/**
 * Concrete binding for the step-five screen; the superclass receives the mapped views through its
 * constructor and owns the public view fields and mViewModel used here.
 */
public class ActivityNewAdSteap5BindingImpl extends ActivityNewAdSteap5Binding  {

    /**
     * Null tells mapBindings there are no included-layout bindings to resolve inside this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view resource id to its slot in the array filled by mapBindings; slots 0 and 1 are
     * not in this table and hold the two constraint layouts read back in the constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Example: the view with id include2 lands in bindings[6], which the constructor then
        // passes to the superclass cast as a plain View.
        sViewsWithIds.put(R.id.include2, 6);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.includeTop, 7);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.textViewTitle, 8);
        sViewsWithIds.put(R.id.cardViewCard, 9);
        sViewsWithIds.put(R.id.imageViewArrow, 10);
        sViewsWithIds.put(R.id.imageViewCard, 11);
        sViewsWithIds.put(R.id.textCard, 12);
        sViewsWithIds.put(R.id.textViewStret, 13);
        sViewsWithIds.put(R.id.textViewNumber, 14);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextDistrictCard, 15);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.tvYearEnd, 16);
        sViewsWithIds.put(R.id.textViewDistrict, 17);
        sViewsWithIds.put(R.id.textViewZipCode, 18);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextDistrict, 19);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextZipCode, 20);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.textViewCity, 21);
        sViewsWithIds.put(R.id.textViewState, 22);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.tvCity, 23);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.tvState, 24);
        sViewsWithIds.put(R.id.textViewCpf, 25);
        sViewsWithIds.put(R.id.textViewDateOfBirth, 26);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextCpf, 27);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextDateOfBirth, 28);
        sViewsWithIds.put(R.id.textViewEmail, 29);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.textViewPhone, 30);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextEmail, 31);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextPhone, 32);
        sViewsWithIds.put(R.id.textViewName, 33);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextName, 34);
        sViewsWithIds.put(R.id.textViewNumberOfCard, 35);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextNumberOfCard, 36);
        sViewsWithIds.put(R.id.textViewValidity, 37);
        sViewsWithIds.put(R.id.textViewCod, 38);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextValidy, 39);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextCode, 40);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.groupClickCard, 41);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.groupCard, 42);
        sViewsWithIds.put(R.id.cardViewBillet, 43);
        sViewsWithIds.put(R.id.imageViewArrowBillet, 44);
        sViewsWithIds.put(R.id.imageViewBillet, 45);
        sViewsWithIds.put(R.id.textBillet, 46);
        sViewsWithIds.put(R.id.textViewFullName, 47);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextFullName, 48);
        sViewsWithIds.put(R.id.textViewStretBillet, 49);
        sViewsWithIds.put(R.id.textViewNumberBillet, 50);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextStretBillet, 51);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextNumberBillet, 52);
        sViewsWithIds.put(R.id.textViewDistrictBillet, 53);
        sViewsWithIds.put(R.id.textViewZipCodeBillet, 54);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextDistrictBillet, 55);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextZipCodeBillet, 56);
        sViewsWithIds.put(R.id.textViewCityBillet, 57);
        sViewsWithIds.put(R.id.textViewStateBillet, 58);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextCityBillet, 59);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextStateBillet, 60);
        sViewsWithIds.put(R.id.textViewCpfBillet, 61);
        sViewsWithIds.put(R.id.textViewDateOfBirthBillet, 62);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextCpfBillet, 63);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextDateOfBirthBillet, 64);
        sViewsWithIds.put(R.id.textViewEmailBillet, 65);
        sViewsWithIds.put(R.id.textViewPhoneBillet, 66);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextEmailBillet, 67);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextPhoneBillet, 68);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.groupClickBillets, 69);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.groupBillets, 70);
        sViewsWithIds.put(R.id.cardViewResume, 71);
        sViewsWithIds.put(R.id.textViewTitleResume, 72);
        sViewsWithIds.put(R.id.view, 73);
        sViewsWithIds.put(R.id.textViewCoupon, 74);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextPlate, 75);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.buttonApplyCupom, 76);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.buttonNext, 77);
        // The highest slot used is 78, which is why the constructor asks mapBindings for an array
        // of 79 entries.
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.buttonBack, 78);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundView0;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout boundView1;

    /**
     * mapBindings walks the view tree under root and fills a 79-slot array; the size must stay
     * above the largest slot index in sViewsWithIds, or mapping a view would run past the array.
     */
    public ActivityNewAdSteap5BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 79, sIncludes, sViewsWithIds));
    }
    /**
     * The 4 passed to the superclass is the number of observed LiveData slots, numbered 0 to 3 in
     * updateLiveDataRegistration and onFieldChange; the cast arguments must follow the superclass
     * constructor's parameter order exactly, so a slot and its type change together.
     */
    private ActivityNewAdSteap5BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[76]
            , (android.widget.Button) bindings[78]
            , (android.widget.Button) bindings[77]
            , (androidx.cardview.widget.CardView) bindings[43]
            , (androidx.cardview.widget.CardView) bindings[9]
            , (androidx.cardview.widget.CardView) bindings[71]
            , (android.widget.EditText) bindings[59]
            , (android.widget.EditText) bindings[40]
            , (android.widget.EditText) bindings[27]
            , (android.widget.EditText) bindings[63]
            , (android.widget.EditText) bindings[28]
            , (android.widget.EditText) bindings[64]
            , (android.widget.EditText) bindings[19]
            , (android.widget.EditText) bindings[55]
            , (android.widget.EditText) bindings[15]
            , (android.widget.EditText) bindings[31]
            , (android.widget.EditText) bindings[67]
            , (android.widget.EditText) bindings[48]
            , (android.widget.EditText) bindings[34]
            , (android.widget.EditText) bindings[52]
            , (android.widget.EditText) bindings[36]
            , (android.widget.EditText) bindings[32]
            , (android.widget.EditText) bindings[68]
            , (android.widget.EditText) bindings[75]
            , (android.widget.AutoCompleteTextView) bindings[60]
            , (android.widget.EditText) bindings[51]
            , (android.widget.EditText) bindings[39]
            , (android.widget.EditText) bindings[20]
            , (android.widget.EditText) bindings[56]
            , (androidx.constraintlayout.widget.Group) bindings[70]
            , (androidx.constraintlayout.widget.Group) bindings[42]
            , (androidx.constraintlayout.widget.Group) bindings[69]
            , (androidx.constraintlayout.widget.Group) bindings[41]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.ImageView) bindings[45]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.ProgressBar) bindings[5]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[57]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[74]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[62]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[53]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[47]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[50]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[66]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[58]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[49]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[54]
            , (android.widget.EditText) bindings[23]
            , (android.widget.AutoCompleteTextView) bindings[24]
            , (android.widget.EditText) bindings[16]
            , (android.view.View) bindings[73]
            );
        // Tags on the bound views are cleared after mapping so they no longer carry binding data.
        this.boundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.boundView0.setTag(null);
        this.boundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.boundView1.setTag(null);
        this.progressBarHorizontal.setTag(null);
        this.textViewPlan.setTag(null);
        this.textViewSeeAd.setTag(null);
        this.textViewSubTitle.setTag(null);
        // Links this binding to the root view so it can be looked up again from that view.
        setRootTag(root);
        // Forces a first full pass; without it the four views would keep their layout defaults
        // until some source changed.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs, which loses nothing: bit 0x20 is part of all four view masks
     * checked in executeBindings (0x31, 0x32, 0x34, 0x38), so it alone makes every view refresh.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the viewModel variable
        if (1 == variableId) {
            setViewModel((br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap5ViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap5ViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelLoading((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelPlanSelect((androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.advertisement.newAd.model.PlainAd>) object, fieldId);
            case 2 :
                return onChangeViewModelPrice((androidx.lifecycle.MutableLiveData<java.lang.Double>) object, fieldId);
            case 3 :
                return onChangeViewModelVehicle((androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.config.retrofit.Resource<br.com.melmera.socarrao.advertisement.newAd.model.Vehicle>>) object, fieldId);
        }
        return false;
    }
    /**
     * The four handlers differ only in the bit they set: loading 0x1, planSelect 0x2, price 0x4,
     * vehicle 0x8. They act only on fieldId 0 and return false for anything else.
     */
    private boolean onChangeViewModelLoading(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPlanSelect(androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.advertisement.newAd.model.PlainAd> ViewModelPlanSelect, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPrice(androidx.lifecycle.MutableLiveData<java.lang.Double> ViewModelPrice, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVehicle(androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.config.retrofit.Resource<br.com.melmera.socarrao.advertisement.newAd.model.Vehicle>> ViewModelVehicle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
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
            mDirtyFlags = 0;
        }
        java.lang.String viewModelPlanSelectTit = null;
        int ViewModelLoadingInt0 = 0;
        java.lang.Integer viewModelLoadingGetValue = null;
        br.com.melmera.socarrao.advertisement.newAd.model.Vehicle ViewModelVehicleGetData = null;
        java.lang.String utilFormatMoneyString = null;
        java.lang.Double ViewModelPriceGetValue = null;
        String viewModelVehicleDataBrandNa = null;
        androidx.lifecycle.MutableLiveData<java.lang.Double> ViewModelPrice = null;
        androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.config.retrofit.Resource<br.com.melmera.socarrao.advertisement.newAd.model.Vehicle>> ViewModelVehicle = null;
        java.lang.String viewModelPriceValueToS = null;
        androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.advertisement.newAd.model.PlainAd> ViewModelPlanSelect = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelLoading = null;
        br.com.melmera.socarrao.advertisement.newAd.model.PlainAd ViewModelPlanSelectGetValue = null;
        br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap5ViewModel viewModel = mViewModel;
        br.com.melmera.socarrao.config.retrofit.Resource<br.com.melmera.socarrao.advertisement.newAd.model.Vehicle> viewModelVehicleValue = null;

        // 0x3f covers all six flag bits; with none set, nothing is read and, since every write
        // below is also masked, no view is touched.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 combines the loading bit, the view model bit and the invalidate-all bit.
            // Example: after setViewModel alone the mask is 0x10, and 0x10 & 0x31 is nonzero, so
            // loading is read again.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.loading
                        viewModelLoading = viewModel.getLoading();
                    }
                    // Points observer slot 0 at the current loading LiveData, or drops it when
                    // that is null, so a replaced view model no longer triggers updates here.
                    updateLiveDataRegistration(0, viewModelLoading);


                    // A null view model or null value reaches safeUnbox as null and becomes 0,
                    // which equals View.VISIBLE, so the progress bar shows in that case.
                    if (viewModelLoading != null) {
                        // read viewModel.loading.getValue()
                        viewModelLoadingGetValue = viewModelLoading.getValue();
                    }


                    // read safeUnbox(viewModel.loading.getValue())
                    ViewModelLoadingInt0 = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoadingGetValue);
            }
            // Mask for the plan title: planSelect bit 0x2 plus the view model and invalidate-all
            // bits.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.planSelect
                        ViewModelPlanSelect = viewModel.getPlanSelect();
                    }
                    updateLiveDataRegistration(1, ViewModelPlanSelect);


                    if (ViewModelPlanSelect != null) {
                        // read viewModel.planSelect.getValue()
                        ViewModelPlanSelectGetValue = ViewModelPlanSelect.getValue();
                    }


                    // With no plan selected, the title stays null and the plan text view receives
                    // null.
                    if (ViewModelPlanSelectGetValue != null) {
                        // read viewModel.planSelect.getValue().title
                        viewModelPlanSelectTit = ViewModelPlanSelectGetValue.getTitle();
                    }
            }
            // Mask for the price text: price bit 0x4 plus the view model and invalidate-all bits.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.price
                        ViewModelPrice = viewModel.getPrice();
                    }
                    updateLiveDataRegistration(2, ViewModelPrice);


                    if (ViewModelPrice != null) {
                        // read viewModel.price.getValue()
                        ViewModelPriceGetValue = ViewModelPrice.getValue();
                    }


                    // A null price leaves the string null, and that null is still handed to
                    // formatMoneyFromString on the next step.
                    if (ViewModelPriceGetValue != null) {
                        // read viewModel.price.getValue().toString()
                        viewModelPriceValueToS = ViewModelPriceGetValue.toString();
                    }


                    // read Util.INSTANCE.formatMoneyFromString(viewModel.price.getValue().toString())
                    utilFormatMoneyString = br.com.melmera.socarrao.utils.Util.INSTANCE.formatMoneyFromString(viewModelPriceValueToS);
            }
            // Mask for the brand text: vehicle bit 0x8 plus the view model and invalidate-all
            // bits. The chain Resource, then getData, then getBrandName leaves the brand null if
            // any link is null.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.vehicle
                        ViewModelVehicle = viewModel.getVehicle();
                    }
                    updateLiveDataRegistration(3, ViewModelVehicle);


                    if (ViewModelVehicle != null) {
                        // read viewModel.vehicle.getValue()
                        viewModelVehicleValue = ViewModelVehicle.getValue();
                    }


                    if (viewModelVehicleValue != null) {
                        // read viewModel.vehicle.getValue().getData()
                        ViewModelVehicleGetData = viewModelVehicleValue.getData();
                    }


                    if (ViewModelVehicleGetData != null) {
                        // read viewModel.vehicle.getValue().getData().getBrandName()
                        viewModelVehicleDataBrandNa = ViewModelVehicleGetData.getBrandName();
                    }
            }
        }
        // View writes reuse the masks from the read phase, so each view changes only when one of
        // its own sources, the view model or the invalidate-all bit changed.
        if ((dirtyFlags & 0x31L) != 0) {

            // The raw integer goes straight to setVisibility, so loading must hold View visibility
            // constants such as View.VISIBLE or View.GONE.
            this.progressBarHorizontal.setVisibility(ViewModelLoadingInt0);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewPlan, viewModelPlanSelectTit);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewSeeAd, utilFormatMoneyString);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewSubTitle, viewModelVehicleDataBrandNa);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.loading
        flag 1 (0x2L): viewModel.planSelect
        flag 2 (0x4L): viewModel.price
        flag 3 (0x8L): viewModel.vehicle
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
