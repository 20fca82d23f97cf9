/*
 * Connects a new-ad form layout to a NewAdSteap1ViewModel. It finds the layout's views once, then
 * keeps their texts, a progress bar and an included new_ad_type binding in step with LiveData held
 * by the view model. Each observed source gets a local id from 0 to 17. When one reports a change,
 * onFieldChange sets the matching bit in mDirtyFlags and a rebind is requested. executeBindings
 * copies and clears those bits under the lock, re-reads only the chains whose masks hit them,
 * moves observers onto whatever LiveData it finds, and writes the results to the views, finishing
 * with the include.
 */
package br.com.melmera.socarrao.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap1ViewModel;

/**
 * Holds the dirty-bit bookkeeping, the observer registration and the view updates; the references
 * to individual views are fields of the parent type, filled through the super call in the private
 * constructor.
 */
public class ActivityNewAdSetepBindingImpl extends ActivityNewAdSetepBinding  {

    /**
     * Describes the layout's include tags. It is sized for the same 46 slots as the view array,
     * and its one entry says the view in slot 1 hosts a new_ad_type layout whose binding is placed
     * in slot 20.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots 17 to 45 for views that carry an id but no binding expression. Slots
     * 0 to 16 are not in this table; mapBindings finds them through the layout's binding tags
     * instead.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 46 here must equal the size passed to mapBindings in the public constructor, because
        // the slot numbers in both tables index the same array.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(46);
        // The three parallel arrays give the include's tag name, its slot (20) and its layout
        // resource, and must have the same length; the first argument, 1, is the slot of the
        // layout that contains the include.
        sIncludes.setIncludes(1, 
            new String[] {"new_ad_type"},
            new int[] {20},
            new int[] {br.com.melmera.socarrao.R.layout.new_ad_type});
        // Only the slot each id maps to matters, not the order of the puts; ids are taken from two
        // R classes as written, and every slot must be unique and below 46.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.include2, 17);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.includeTop, 18);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.includeTopEd, 19);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.nestedScrollView, 21);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.textView2, 22);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.textViewTitle, 23);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.view, 24);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.textView, 25);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.textView1, 26);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.textViewDescription, 27);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.textViewModels, 28);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.tvVersion, 29);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.textViewStret, 30);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.textView5, 31);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.textViewKm, 32);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.textViewFuel, 33);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.textViewGear, 34);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.textViewColor, 35);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.textViewDoor, 36);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.textViewSeat, 37);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.textViewState, 38);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.textViewCity, 39);
        sViewsWithIds.put(br.com.melmera.socarrao.R.id.textView53, 40);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.editTextSearch, 41);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.recyclerAcessory, 42);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.tvSeeMore, 43);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.buttonNext, 44);
        sViewsWithIds.put(socarrao.devmaker.com.br.socarrao.R.id.buttonBack, 45);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Slot 1 is the layout that hosts the include. Neither slot 0 (the root) nor slot 1 has a
     * field in the parent, so both are kept here only to have their tags cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    /**
     * mapBindings walks the inflated tree under root once. It fills a 46-slot array from the
     * binding tags, the id table and the include table, then passes that array to the private
     * constructor.
     */
    public ActivityNewAdSetepBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
    }
    /**
     * Takes the filled slot array and hands each view to the parent by position; the order of the
     * casts must match the parent's constructor parameters.
     */
    private ActivityNewAdSetepBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 18 is the number of local observable ids, matching cases 0 to 17 in onFieldChange.
        // Each cast assumes its slot holds the view type the layout declares there; a mismatch
        // fails at this point with ClassCastException.
        super(bindingComponent, root, 18
            , (android.widget.Button) bindings[45]
            , (android.widget.Button) bindings[44]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[41]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[19]
            , (br.com.melmera.socarrao.databinding.NewAdTypeBinding) bindings[20]
            , (androidx.core.widget.NestedScrollView) bindings[21]
            , (android.widget.ProgressBar) bindings[16]
            , (androidx.recyclerview.widget.RecyclerView) bindings[42]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[43]
            , (android.widget.EditText) bindings[14]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[24]
            );
        // Clears the binding tags that mapBindings used to locate these views, so getTag() on them
        // returns null afterwards; slots reached only through sViewsWithIds keep their tags.
        this.editTextDistrictCard.setTag(null);
        this.editTextKm.setTag(null);
        this.editTextMoney.setTag(null);
        this.editTextPlate.setTag(null);
        // Makes the include's binding a child of this one, so its rebind requests go through this
        // binding and it can be run by executeBindingsOn.
        setContainedBinding(this.includeType);
        // Slot 0 is the root view passed in.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.progressBarHorizontal.setTag(null);
        this.textViewModel.setTag(null);
        this.textViewVersion.setTag(null);
        this.tvCity.setTag(null);
        this.tvColor.setTag(null);
        this.tvDoor.setTag(null);
        this.tvFuel.setTag(null);
        this.tvGear.setTag(null);
        this.tvSeat.setTag(null);
        this.tvState.setTag(null);
        this.tvYearEnd.setTag(null);
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Marks everything dirty through bit 19, so the first pass writes every view even before a
        // view model is set; with no view model those views receive null texts.
        invalidateAll();
    }

    /**
     * Replaces any set bits with bit 19 alone. That is enough because every update block in
     * executeBindings tests bit 19. For example, 0x80000 & 0xc8022 is nonzero, so tvColor is
     * rewritten.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Written under the same lock that the change handlers and executeBindings use, so
                // no bit set concurrently is half-applied.
                mDirtyFlags = 0x80000L;
        }
        // Forwards the invalidation so the included layout is refreshed fully in the same pass.
        includeType.invalidateAll();
        // requestRebind only schedules work; the views change when executeBindings later runs.
        requestRebind();
    }

    /**
     * Returns true when any dirty bit of this binding is set, including bit 2 from the include, or
     * when the include itself has pending bindings; it returns false only when both are clean.
     */
    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the lock that the setters use, so a bit set by another thread is
        // seen.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includeType.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Accepts only variable id 1, which this class treats as the view model. Any other id changes
     * nothing and returns false, so the caller can tell the variable was not used. A wrong type
     * under id 1 fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setViewModel((NewAdSteap1ViewModel) variable);
        }
        else {
            // An unknown id is not an error here; it only reports false.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new view model, sets bit 18 and requests a rebind. Bit 18 is in every update
     * mask, so replacing the view model re-reads every chain and moves every observer registration
     * to the new object's LiveData; passing null clears all texts and drops those observers.
     */
    @Override
    public void setViewModel(@Nullable NewAdSteap1ViewModel ViewModel) {
        // The field is assigned outside the lock. executeBindings copies it into a local once, so
        // a single pass always works on one view model.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40000L;
        }
        // Notifies listeners on this binding with the same id 1 that setVariable maps to the view
        // model.
        notifyPropertyChanged(1);
        // Without this call the new view model would not be bound until some other change
        // requested a pass.
        super.requestRebind();
    }

    /**
     * Passes the owner to the include as well, so the LiveData observed by both bindings follows
     * the same lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeType.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Called when a registered source reports a change. localFieldId is the id used when that
     * source was registered in executeBindings (0 to 17), and the object is cast to the type
     * registered under that id. It returns true when a bit was set, which lets a rebind be
     * scheduled; unknown ids return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelFieldsSelectPlate((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelFieldsSelectColor((androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Color>) object, fieldId);
            case 2 :
                // Bit 2 is set here, but no update block tests it alone and the outer mask 0xffffb
                // leaves it out. A change in the include therefore only refreshes the include
                // itself, through executeBindingsOn.
                return onChangeIncludeType((br.com.melmera.socarrao.databinding.NewAdTypeBinding) object, fieldId);
            case 3 :
                return onChangeViewModelFieldsSelectFuel((androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Fuel>) object, fieldId);
            case 4 :
                return onChangeViewModelFieldsSelectBrand((androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Brand>) object, fieldId);
            case 5 :
                return onChangeViewModelFieldsSelect((androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.advertisement.newAd.model.AdvertsModelsSelects>) object, fieldId);
            case 6 :
                return onChangeViewModelFieldsSelectModel((androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Model>) object, fieldId);
            case 7 :
                return onChangeViewModelLoading((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeViewModelFieldsSelectDoor((androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Door>) object, fieldId);
            case 9 :
                return onChangeViewModelFieldsSelectCity((androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.City>) object, fieldId);
            case 10 :
                return onChangeViewModelFieldsSelectYearFabrication((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 11 :
                return onChangeViewModelFieldsSelectSeat((androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Seat>) object, fieldId);
            case 12 :
                return onChangeViewModelFieldsSelectVersion((androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Version>) object, fieldId);
            case 13 :
                return onChangeViewModelFieldsSelectYearModel((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 14 :
                return onChangeViewModelFieldsSelectMileage((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 15 :
                // Id 15 watches the current AdvertsModelsSelects object itself, while id 5 watches
                // the LiveData that holds it; together they cover both a replaced object and a
                // whole-object change.
                return onChangeViewModelFieldsSelectGetValue((br.com.melmera.socarrao.advertisement.newAd.model.AdvertsModelsSelects) object, fieldId);
            case 16 :
                return onChangeViewModelFieldsSelectGear((androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Gear>) object, fieldId);
            case 17 :
                return onChangeViewModelFieldsSelectRegion((androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Region>) object, fieldId);
        }
        // Ids outside 0 to 17 mark nothing.
        return false;
    }
    /**
     * Each handler from here on follows one pattern. It reacts only to fieldId 0, the id for a
     * whole-value change, and ORs in its own bit under the lock. Any other fieldId returns false
     * and marks nothing.
     */
    private boolean onChangeViewModelFieldsSelectPlate(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelFieldsSelectPlate, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldsSelectColor(androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Color> ViewModelFieldsSelectColor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for the include, whose bit, as noted above, selects no update block of its own.
     */
    private boolean onChangeIncludeType(br.com.melmera.socarrao.databinding.NewAdTypeBinding IncludeType, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldsSelectFuel(androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Fuel> ViewModelFieldsSelectFuel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldsSelectBrand(androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Brand> ViewModelFieldsSelectBrand, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldsSelect(androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.advertisement.newAd.model.AdvertsModelsSelects> ViewModelFieldsSelect, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldsSelectModel(androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Model> ViewModelFieldsSelectModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 7 drives only the progress bar. 0x80 is left out of 0xfff7b, so a change in loading
     * alone skips every fieldsSelect read.
     */
    private boolean onChangeViewModelLoading(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldsSelectDoor(androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Door> ViewModelFieldsSelectDoor, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldsSelectCity(androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.City> ViewModelFieldsSelectCity, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldsSelectYearFabrication(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelFieldsSelectYearFabrication, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldsSelectSeat(androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Seat> ViewModelFieldsSelectSeat, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldsSelectVersion(androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Version> ViewModelFieldsSelectVersion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldsSelectYearModel(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelFieldsSelectYearModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldsSelectMileage(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelFieldsSelectMileage, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Because only fieldId 0 counts, a change this object reports for one named property does not
     * set bit 15 and causes no rebind from here.
     */
    private boolean onChangeViewModelFieldsSelectGetValue(br.com.melmera.socarrao.advertisement.newAd.model.AdvertsModelsSelects ViewModelFieldsSelectGetValue, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldsSelectGear(androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Gear> ViewModelFieldsSelectGear, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelFieldsSelectRegion(androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Region> ViewModelFieldsSelectRegion, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Turns dirty bits into view updates in one pass. Each block runs when its mask meets the
     * snapshot; a mask holds bit 19, bit 18 and the bits of every link in its chain. Example: a
     * new Color value sets 0x2. Both 0x2 & 0xffffb and 0x2 & 0xfff7b are nonzero, so fieldsSelect
     * is re-read. 0x2 & 0xc8022 then runs the color block, and only tvColor is rewritten, since no
     * other setter mask holds 0x2.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the bits in one locked step. A bit set by a change that arrives while
        // the views are being updated stays in mDirtyFlags for the next pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every local starts as null. A missing link anywhere in a chain leaves its final text
        // null, and that null is what the matching view receives.
        java.lang.String viewModelFieldsSelectRegionNam = null;
        androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Version> viewModelFieldsSelectVersion = null;
        int viewModelLoadingSafeUnboxViewModelLoading = 0;
        java.lang.String viewModelFieldsSelectMileageVa = null;
        androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.City> viewModelFieldsSelectCity = null;
        java.lang.String viewModelFieldsSelectFuelNam = null;
        androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Color> viewModelFieldsSelectColor = null;
        java.lang.String viewModelFieldsSelectGearNam = null;
        androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Region> viewModelFieldsSelectRegion = null;
        java.lang.String viewModelFieldsSelectYearModelVa = null;
        androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Fuel> viewModelFieldsSelectFuel = null;
        androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Model> viewModelFieldsSelectModel = null;
        java.lang.String viewModelFieldsSelectColorNam = null;
        java.lang.String viewModelFieldsSelectModelNa = null;
        java.lang.String cityNameViewModelFieldsSelectCityValueTo = null;
        // Read once so that a setViewModel call during this pass cannot switch objects halfway
        // through.
        br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap1ViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Door> viewModelFieldsSelectDoor = null;
        java.lang.String viewModelFieldsSelectBrandNam = null;
        androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Brand> viewModelFieldsSelectBrand = null;
        androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Seat> viewModelFieldsSelectSeat = null;
        java.lang.String viewModelFieldsSelectSeatName = null;
        java.lang.Integer viewModelLoading = null;
        androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.entity.Gear> viewModelFieldsSelectGear = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelFieldsSelectYearFabrication = null;
        br.com.melmera.socarrao.entity.Door viewModelFieldsSelectDoor1 = null;
        java.lang.String viewModelFieldsSelectYearFabric = null;
        br.com.melmera.socarrao.entity.Model viewModelFieldsSelectModel1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelFieldsSelectMileage = null;
        br.com.melmera.socarrao.entity.Version viewModelFieldsSelectVersion1 = null;
        br.com.melmera.socarrao.entity.Region viewModelFieldsSelectRegion1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelFieldsSelectYearModel = null;
        java.lang.Integer viewModelFieldsSelectYearModel1 = null;
        br.com.melmera.socarrao.advertisement.newAd.model.AdvertsModelsSelects viewModelFieldsSelect = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewModelFieldsSelectPlate = null;
        java.lang.String viewModelFieldsSelectPlateGetVa = null;
        br.com.melmera.socarrao.entity.Gear viewModelFieldsSelectGear1 = null;
        br.com.melmera.socarrao.entity.Color viewModelFieldsSelectColor1 = null;
        br.com.melmera.socarrao.entity.Fuel viewModelFieldsSelectFuel1 = null;
        java.lang.Integer viewModelFieldsSelectYearFabrication1 = null;
        java.lang.String viewModelFieldsSelectVersionNam = null;
        br.com.melmera.socarrao.entity.City viewModelFieldsSelectCity1 = null;
        br.com.melmera.socarrao.entity.Seat viewModelFieldsSelectSeat1 = null;
        java.lang.String viewModelFieldsSelectDoorName = null;
        br.com.melmera.socarrao.entity.Brand viewModelFieldsSelectBrand1 = null;
        java.lang.Integer viewModelFieldsSelectMileage1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewModelLoading1 = null;
        androidx.lifecycle.MutableLiveData<br.com.melmera.socarrao.advertisement.newAd.model.AdvertsModelsSelects> viewModelFieldsSelect1 = null;

        // Skipped only when bit 2 alone, the include bit, is set.
        if ((dirtyFlags & 0xffffbL) != 0) {
            // 0xfff7b also leaves out bit 7, so a change only in loading goes straight to the
            // progress bar block below.
            if ((dirtyFlags & 0xfff7bL) != 0) {

                // With no view model, the outer LiveData stays null, and registering null under id
                // 5 removes any earlier observer.
                if (viewModel != null) {
                    // read viewModel.fieldsSelect
                    viewModelFieldsSelect1 = viewModel.getFieldsSelect();
                }
                // Registers an observer on this LiveData under id 5, replacing the previous one if
                // the instance changed, so emitting a new AdvertsModelsSelects sets bit 5.
                updateLiveDataRegistration(5, viewModelFieldsSelect1);


                // The value can be null even when the LiveData exists; every block below then
                // registers null and leaves its text null.
                if (viewModelFieldsSelect1 != null) {
                    // read viewModel.fieldsSelect.value
                    viewModelFieldsSelect = viewModelFieldsSelect1.getValue();
                }
                // Every block mask below contains both 0x8000 and 0x20. A new object or a
                // whole-object change therefore re-reads all fourteen field chains and
                // re-registers each one against the current object.
                updateRegistration(15, viewModelFieldsSelect);


                // Mask 0xc8021 is invalidateAll, view model, fieldsSelect value, fieldsSelect and
                // plate. Plate is a String LiveData, so its value goes to editTextPlate as it is,
                // with no name lookup.
                if ((dirtyFlags & 0xc8021L) != 0) {
                        if (viewModelFieldsSelect != null) {
                            // read viewModel.fieldsSelect.plate
                            viewModelFieldsSelectPlate = viewModelFieldsSelect.getPlate();
                        }
                        // Under id 0; a new plate string sets only 0x1 and so only rewrites
                        // editTextPlate.
                        updateLiveDataRegistration(0, viewModelFieldsSelectPlate);


                        if (viewModelFieldsSelectPlate != null) {
                            // read viewModel.fieldsSelect.plate.getValue()
                            viewModelFieldsSelectPlateGetVa = viewModelFieldsSelectPlate.getValue();
                        }
                }
                // The remaining blocks repeat the plate pattern one level deeper. Each reads its
                // LiveData from the current object, registers it under its own id, reads its
                // value, and then reads that value's name, stopping at the first null.
                if ((dirtyFlags & 0xc8022L) != 0) {
                        if (viewModelFieldsSelect != null) {
                            // read viewModel.fieldsSelect.color
                            viewModelFieldsSelectColor = viewModelFieldsSelect.getColor();
                        }
                        updateLiveDataRegistration(1, viewModelFieldsSelectColor);


                        if (viewModelFieldsSelectColor != null) {
                            // read viewModel.fieldsSelect.color.getValue()
                            viewModelFieldsSelectColor1 = viewModelFieldsSelectColor.getValue();
                        }


                        // A Color with a null name and a missing Color both leave the text null.
                        if (viewModelFieldsSelectColor1 != null) {
                            // read viewModel.fieldsSelect.color.getValue().name
                            viewModelFieldsSelectColorNam = viewModelFieldsSelectColor1.getName();
                        }
                }
                if ((dirtyFlags & 0xc8028L) != 0) {
                        if (viewModelFieldsSelect != null) {
                            // read viewModel.fieldsSelect.fuel
                            viewModelFieldsSelectFuel = viewModelFieldsSelect.getFuel();
                        }
                        updateLiveDataRegistration(3, viewModelFieldsSelectFuel);


                        if (viewModelFieldsSelectFuel != null) {
                            // read viewModel.fieldsSelect.fuel.getValue()
                            viewModelFieldsSelectFuel1 = viewModelFieldsSelectFuel.getValue();
                        }


                        if (viewModelFieldsSelectFuel1 != null) {
                            // read viewModel.fieldsSelect.fuel.getValue().name
                            viewModelFieldsSelectFuelNam = viewModelFieldsSelectFuel1.getName();
                        }
                }
                if ((dirtyFlags & 0xc8030L) != 0) {
                        if (viewModelFieldsSelect != null) {
                            // read viewModel.fieldsSelect.brand
                            viewModelFieldsSelectBrand = viewModelFieldsSelect.getBrand();
                        }
                        updateLiveDataRegistration(4, viewModelFieldsSelectBrand);


                        if (viewModelFieldsSelectBrand != null) {
                            // read viewModel.fieldsSelect.brand.getValue()
                            viewModelFieldsSelectBrand1 = viewModelFieldsSelectBrand.getValue();
                        }


                        if (viewModelFieldsSelectBrand1 != null) {
                            // read viewModel.fieldsSelect.brand.getValue().name
                            viewModelFieldsSelectBrandNam = viewModelFieldsSelectBrand1.getName();
                        }
                }
                // Mask 0xc8060 adds the model bit 0x40 to the shared 0xc8020; each block differs
                // from the others only in that one field bit.
                if ((dirtyFlags & 0xc8060L) != 0) {
                        if (viewModelFieldsSelect != null) {
                            // read viewModel.fieldsSelect.model
                            viewModelFieldsSelectModel = viewModelFieldsSelect.getModel();
                        }
                        updateLiveDataRegistration(6, viewModelFieldsSelectModel);


                        if (viewModelFieldsSelectModel != null) {
                            // read viewModel.fieldsSelect.model.getValue()
                            viewModelFieldsSelectModel1 = viewModelFieldsSelectModel.getValue();
                        }


                        if (viewModelFieldsSelectModel1 != null) {
                            // read viewModel.fieldsSelect.model.getValue().name
                            viewModelFieldsSelectModelNa = viewModelFieldsSelectModel1.getName();
                        }
                }
                if ((dirtyFlags & 0xc8120L) != 0) {
                        if (viewModelFieldsSelect != null) {
                            // read viewModel.fieldsSelect.door
                            viewModelFieldsSelectDoor = viewModelFieldsSelect.getDoor();
                        }
                        updateLiveDataRegistration(8, viewModelFieldsSelectDoor);


                        if (viewModelFieldsSelectDoor != null) {
                            // read viewModel.fieldsSelect.door.getValue()
                            viewModelFieldsSelectDoor1 = viewModelFieldsSelectDoor.getValue();
                        }


                        if (viewModelFieldsSelectDoor1 != null) {
                            // read viewModel.fieldsSelect.door.getValue().name
                            viewModelFieldsSelectDoorName = viewModelFieldsSelectDoor1.getName();
                        }
                }
                if ((dirtyFlags & 0xc8220L) != 0) {
                        if (viewModelFieldsSelect != null) {
                            // read viewModel.fieldsSelect.city
                            viewModelFieldsSelectCity = viewModelFieldsSelect.getCity();
                        }
                        updateLiveDataRegistration(9, viewModelFieldsSelectCity);


                        if (viewModelFieldsSelectCity != null) {
                            // read viewModel.fieldsSelect.city.getValue()
                            viewModelFieldsSelectCity1 = viewModelFieldsSelectCity.getValue();
                        }


                        if (viewModelFieldsSelectCity1 != null) {
                            // read viewModel.fieldsSelect.city.getValue().name
                            cityNameViewModelFieldsSelectCityValueTo = viewModelFieldsSelectCity1.getName();
                        }
                }
                // Year values are Integers turned into text with toString, so 2015 becomes "2015";
                // a null Integer leaves the text null rather than the word null.
                if ((dirtyFlags & 0xc8420L) != 0) {
                        if (viewModelFieldsSelect != null) {
                            // read viewModel.fieldsSelect.yearFabrication
                            viewModelFieldsSelectYearFabrication = viewModelFieldsSelect.getYearFabrication();
                        }
                        updateLiveDataRegistration(10, viewModelFieldsSelectYearFabrication);


                        if (viewModelFieldsSelectYearFabrication != null) {
                            // read viewModel.fieldsSelect.yearFabrication.getValue()
                            viewModelFieldsSelectYearFabrication1 = viewModelFieldsSelectYearFabrication.getValue();
                        }


                        // The same toString step serves yearModel and mileage in their blocks
                        // below.
                        if (viewModelFieldsSelectYearFabrication1 != null) {
                            // read viewModel.fieldsSelect.yearFabrication.getValue().toString()
                            viewModelFieldsSelectYearFabric = viewModelFieldsSelectYearFabrication1.toString();
                        }
                }
                if ((dirtyFlags & 0xc8820L) != 0) {
                        if (viewModelFieldsSelect != null) {
                            // read viewModel.fieldsSelect.seat
                            viewModelFieldsSelectSeat = viewModelFieldsSelect.getSeat();
                        }
                        updateLiveDataRegistration(11, viewModelFieldsSelectSeat);


                        if (viewModelFieldsSelectSeat != null) {
                            // read viewModel.fieldsSelect.seat.getValue()
                            viewModelFieldsSelectSeat1 = viewModelFieldsSelectSeat.getValue();
                        }


                        if (viewModelFieldsSelectSeat1 != null) {
                            // read viewModel.fieldsSelect.seat.getValue().name
                            viewModelFieldsSelectSeatName = viewModelFieldsSelectSeat1.getName();
                        }
                }
                if ((dirtyFlags & 0xc9020L) != 0) {
                        if (viewModelFieldsSelect != null) {
                            // read viewModel.fieldsSelect.version
                            viewModelFieldsSelectVersion = viewModelFieldsSelect.getVersion();
                        }
                        updateLiveDataRegistration(12, viewModelFieldsSelectVersion);


                        if (viewModelFieldsSelectVersion != null) {
                            // read viewModel.fieldsSelect.version.getValue()
                            viewModelFieldsSelectVersion1 = viewModelFieldsSelectVersion.getValue();
                        }


                        if (viewModelFieldsSelectVersion1 != null) {
                            // read viewModel.fieldsSelect.version.getValue().name
                            viewModelFieldsSelectVersionNam = viewModelFieldsSelectVersion1.getName();
                        }
                }
                if ((dirtyFlags & 0xca020L) != 0) {
                        if (viewModelFieldsSelect != null) {
                            // read viewModel.fieldsSelect.yearModel
                            viewModelFieldsSelectYearModel = viewModelFieldsSelect.getYearModel();
                        }
                        updateLiveDataRegistration(13, viewModelFieldsSelectYearModel);


                        if (viewModelFieldsSelectYearModel != null) {
                            // read viewModel.fieldsSelect.yearModel.getValue()
                            viewModelFieldsSelectYearModel1 = viewModelFieldsSelectYearModel.getValue();
                        }


                        if (viewModelFieldsSelectYearModel1 != null) {
                            // read viewModel.fieldsSelect.yearModel.getValue().toString()
                            viewModelFieldsSelectYearModelVa = viewModelFieldsSelectYearModel1.toString();
                        }
                }
                if ((dirtyFlags & 0xcc020L) != 0) {
                        if (viewModelFieldsSelect != null) {
                            // read viewModel.fieldsSelect.mileage
                            viewModelFieldsSelectMileage = viewModelFieldsSelect.getMileage();
                        }
                        updateLiveDataRegistration(14, viewModelFieldsSelectMileage);


                        if (viewModelFieldsSelectMileage != null) {
                            // read viewModel.fieldsSelect.mileage.getValue()
                            viewModelFieldsSelectMileage1 = viewModelFieldsSelectMileage.getValue();
                        }


                        if (viewModelFieldsSelectMileage1 != null) {
                            // read viewModel.fieldsSelect.mileage.getValue().toString()
                            viewModelFieldsSelectMileageVa = viewModelFieldsSelectMileage1.toString();
                        }
                }
                // Mask 0xd8020 adds bit 16 (0x10000) to the shared bits; the region block below
                // uses 0xe8020 for bit 17 in the same way.
                if ((dirtyFlags & 0xd8020L) != 0) {
                        if (viewModelFieldsSelect != null) {
                            // read viewModel.fieldsSelect.gear
                            viewModelFieldsSelectGear = viewModelFieldsSelect.getGear();
                        }
                        updateLiveDataRegistration(16, viewModelFieldsSelectGear);


                        if (viewModelFieldsSelectGear != null) {
                            // read viewModel.fieldsSelect.gear.getValue()
                            viewModelFieldsSelectGear1 = viewModelFieldsSelectGear.getValue();
                        }


                        if (viewModelFieldsSelectGear1 != null) {
                            // read viewModel.fieldsSelect.gear.getValue().name
                            viewModelFieldsSelectGearNam = viewModelFieldsSelectGear1.getName();
                        }
                }
                if ((dirtyFlags & 0xe8020L) != 0) {
                        if (viewModelFieldsSelect != null) {
                            // read viewModel.fieldsSelect.region
                            viewModelFieldsSelectRegion = viewModelFieldsSelect.getRegion();
                        }
                        updateLiveDataRegistration(17, viewModelFieldsSelectRegion);


                        if (viewModelFieldsSelectRegion != null) {
                            // read viewModel.fieldsSelect.region.getValue()
                            viewModelFieldsSelectRegion1 = viewModelFieldsSelectRegion.getValue();
                        }


                        if (viewModelFieldsSelectRegion1 != null) {
                            // read viewModel.fieldsSelect.region.getValue().name
                            viewModelFieldsSelectRegionNam = viewModelFieldsSelectRegion1.getName();
                        }
                }
            }
        }
        // Runs for invalidateAll, a new view model or a loading change (0x80000, 0x40000 and
        // 0x80). It reads the view model's loading LiveData directly, not through fieldsSelect.
        if ((dirtyFlags & 0xc0080L) != 0) {



                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading1 = viewModel.getLoading();
                }
                // Registered under id 7, so each new loading value sets 0x80 and triggers a pass
                // that touches only the progress bar.
                updateLiveDataRegistration(7, viewModelLoading1);


                // safeUnbox below turns a null Integer into 0, so a missing loading LiveData or a
                // missing value both yield 0.
                if (viewModelLoading1 != null) {
                    // read ViewModelLoading.getValue()
                    viewModelLoading = viewModelLoading1.getValue();
                }


                // read SafeUnbox.unbox(ViewModelLoading.getValue())
                viewModelLoadingSafeUnboxViewModelLoading = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLoading);
        }
        // Each setter uses the same mask as its read block, so a view is written only when its
        // chain was read in this pass. editTextDistrictCard receives the fabrication-year text.
        if ((dirtyFlags & 0xc8420L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextDistrictCard, viewModelFieldsSelectYearFabric);
        }
        // editTextKm receives the mileage text from the 0xcc020 block.
        if ((dirtyFlags & 0xcc020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextKm, viewModelFieldsSelectMileageVa);
        }
        // editTextMoney receives the brand name read in the 0xc8030 block.
        if ((dirtyFlags & 0xc8030L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextMoney, viewModelFieldsSelectBrandNam);
        }
        if ((dirtyFlags & 0xc8021L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editTextPlate, viewModelFieldsSelectPlateGetVa);
        }
        // Only invalidateAll or a new view model (0xc0000) hands the view model to the include;
        // field changes do not.
        if ((dirtyFlags & 0xc0000L) != 0) {
            this.includeType.setViewModel(viewModel);
        }
        // The loading Integer is used directly as a visibility constant: View.GONE (8) hides the
        // bar, while a null value unboxes to 0, which is View.VISIBLE.
        if ((dirtyFlags & 0xc0080L) != 0) {
            this.progressBarHorizontal.setVisibility(viewModelLoadingSafeUnboxViewModelLoading);
        }
        // textViewModel shows the model name, and textViewVersion below shows the version name.
        if ((dirtyFlags & 0xc8060L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewModel, viewModelFieldsSelectModelNa);
        }
        if ((dirtyFlags & 0xc9020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewVersion, viewModelFieldsSelectVersionNam);
        }
        if ((dirtyFlags & 0xc8220L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvCity, cityNameViewModelFieldsSelectCityValueTo);
        }
        if ((dirtyFlags & 0xc8022L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvColor, viewModelFieldsSelectColorNam);
        }
        if ((dirtyFlags & 0xc8120L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDoor, viewModelFieldsSelectDoorName);
        }
        if ((dirtyFlags & 0xc8028L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvFuel, viewModelFieldsSelectFuelNam);
        }
        // tvGear uses 0xd8020, the only setter mask containing bit 16, so a gear change rewrites
        // only this view.
        if ((dirtyFlags & 0xd8020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvGear, viewModelFieldsSelectGearNam);
        }
        if ((dirtyFlags & 0xc8820L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSeat, viewModelFieldsSelectSeatName);
        }
        // tvState shows the region name under 0xe8020.
        if ((dirtyFlags & 0xe8020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvState, viewModelFieldsSelectRegionNam);
        }
        // tvYearEnd shows the model year, while the fabrication year goes to editTextDistrictCard.
        if ((dirtyFlags & 0xca020L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvYearEnd, viewModelFieldsSelectYearModelVa);
        }
        // Runs the include's own pending bindings last, after it has received the view model
        // above, so in this pass it binds against the same object as this binding.
        executeBindingsOn(includeType);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.fieldsSelect.plate
        flag 1 (0x2L): viewModel.fieldsSelect.color
        flag 2 (0x4L): includeType
        flag 3 (0x8L): viewModel.fieldsSelect.fuel
        flag 4 (0x10L): viewModel.fieldsSelect.brand
        flag 5 (0x20L): viewModel.fieldsSelect
        flag 6 (0x40L): viewModel.fieldsSelect.model
        flag 7 (0x80L): viewModel.loading
        flag 8 (0x100L): viewModel.fieldsSelect.door
        flag 9 (0x200L): viewModel.fieldsSelect.city
        flag 10 (0x400L): viewModel.fieldsSelect.yearFabrication
        flag 11 (0x800L): viewModel.fieldsSelect.seat
        flag 12 (0x1000L): viewModel.fieldsSelect.version
        flag 13 (0x2000L): viewModel.fieldsSelect.yearModel
        flag 14 (0x4000L): viewModel.fieldsSelect.mileage
        flag 15 (0x8000L): viewModel.fieldsSelect.getValue()
        flag 16 (0x10000L): viewModel.fieldsSelect.gear
        flag 17 (0x20000L): viewModel.fieldsSelect.region
        flag 18 (0x40000L): viewModel
        flag 19 (0x80000L): invalidateAll
    flag mapping end*/
}
