/*
 * Binding for the layout R.layout.activity_new_ad_steap5. It gives typed, final references to the
 * layout's views and holds the NewAdSteap5ViewModel the layout reads from. Every view reference is
 * set once in the constructor and never reassigned. Callers get an instance through the static
 * inflate or bind factories rather than by constructing it. The shorter overloads fill in
 * DataBindingUtil.getDefaultComponent() and pass through to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with the layout id. setViewModel is abstract, so a subclass supplies how
 * the view model is stored and applied, while getViewModel only reads mViewModel back.
 */
package br.com.melmera.socarrao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.melmera.socarrao.R;
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap5ViewModel;

/**
 * Abstract, so code never instantiates it directly; the object returned by inflate or bind is an
 * instance of a concrete subclass.
 */
public abstract class ActivityNewAdSteap5Binding extends ViewDataBinding {
  @NonNull
  public final Button buttonApplyCupom;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonNext;

  /**
   * Many fields come in pairs, a plain name and the same name ending in Billet, such as
   * cardViewCard and cardViewBillet or editTextCpf and editTextCpfBillet. Code that reads one
   * form's inputs must pick the matching member of each pair.
   */
  @NonNull
  public final CardView cardViewBillet;

  @NonNull
  public final CardView cardViewCard;

  @NonNull
  public final CardView cardViewResume;

  @NonNull
  public final EditText editTextCityBillet;

  @NonNull
  public final EditText editTextCode;

  @NonNull
  public final EditText editTextCpf;

  @NonNull
  public final EditText editTextCpfBillet;

  @NonNull
  public final EditText editTextDateOfBirth;

  @NonNull
  public final EditText editTextDateOfBirthBillet;

  @NonNull
  public final EditText editTextDistrict;

  @NonNull
  public final EditText editTextDistrictBillet;

  @NonNull
  public final EditText editTextDistrictCard;

  @NonNull
  public final EditText editTextEmail;

  @NonNull
  public final EditText editTextEmailBillet;

  @NonNull
  public final EditText editTextFullName;

  @NonNull
  public final EditText editTextName;

  @NonNull
  public final EditText editTextNumberBillet;

  @NonNull
  public final EditText editTextNumberOfCard;

  @NonNull
  public final EditText editTextPhone;

  @NonNull
  public final EditText editTextPhoneBillet;

  @NonNull
  public final EditText editTextPlate;

  /**
   * Declared as AutoCompleteTextView, not EditText, despite the editText prefix, so it can show a
   * suggestion dropdown; tvState below has the same type.
   */
  @NonNull
  public final AutoCompleteTextView editTextStateBillet;

  @NonNull
  public final EditText editTextStretBillet;

  @NonNull
  public final EditText editTextValidy;

  @NonNull
  public final EditText editTextZipCode;

  @NonNull
  public final EditText editTextZipCodeBillet;

  /**
   * ConstraintLayout Group helpers set visibility and elevation on all the views they reference at
   * once. Toggling a Group shows or hides a whole block of views without touching each field.
   */
  @NonNull
  public final Group groupBillets;

  @NonNull
  public final Group groupCard;

  @NonNull
  public final Group groupClickBillets;

  @NonNull
  public final Group groupClickCard;

  @NonNull
  public final ImageView imageViewArrow;

  @NonNull
  public final ImageView imageViewArrowBillet;

  @NonNull
  public final ImageView imageViewBillet;

  @NonNull
  public final ImageView imageViewCard;

  /**
   * include2 and includeTop are exposed only as plain View, so the views inside those included
   * layouts have no typed fields here and must be found by other means.
   */
  @NonNull
  public final View include2;

  @NonNull
  public final View includeTop;

  @NonNull
  public final ProgressBar progressBarHorizontal;

  @NonNull
  public final TextView textBillet;

  @NonNull
  public final TextView textCard;

  @NonNull
  public final TextView textViewCity;

  @NonNull
  public final TextView textViewCityBillet;

  @NonNull
  public final TextView textViewCod;

  @NonNull
  public final TextView textViewCoupon;

  @NonNull
  public final TextView textViewCpf;

  @NonNull
  public final TextView textViewCpfBillet;

  @NonNull
  public final TextView textViewDateOfBirth;

  @NonNull
  public final TextView textViewDateOfBirthBillet;

  @NonNull
  public final TextView textViewDistrict;

  @NonNull
  public final TextView textViewDistrictBillet;

  @NonNull
  public final TextView textViewEmail;

  @NonNull
  public final TextView textViewEmailBillet;

  @NonNull
  public final TextView textViewFullName;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewNumber;

  @NonNull
  public final TextView textViewNumberBillet;

  @NonNull
  public final TextView textViewNumberOfCard;

  @NonNull
  public final TextView textViewPhone;

  @NonNull
  public final TextView textViewPhoneBillet;

  @NonNull
  public final TextView textViewPlan;

  @NonNull
  public final TextView textViewSeeAd;

  @NonNull
  public final TextView textViewState;

  @NonNull
  public final TextView textViewStateBillet;

  @NonNull
  public final TextView textViewStret;

  @NonNull
  public final TextView textViewStretBillet;

  @NonNull
  public final TextView textViewSubTitle;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewTitleResume;

  @NonNull
  public final TextView textViewValidity;

  @NonNull
  public final TextView textViewZipCode;

  @NonNull
  public final TextView textViewZipCodeBillet;

  /**
   * The tv prefix does not mean TextView: tvCity and tvYearEnd are EditText and tvState is an
   * AutoCompleteTextView, all editable.
   */
  @NonNull
  public final EditText tvCity;

  @NonNull
  public final AutoCompleteTextView tvState;

  @NonNull
  public final EditText tvYearEnd;

  /**
   * Plain View named view, with no more specific type, so only View methods are available on it
   * without a cast.
   */
  @NonNull
  public final View view;

  @Bindable
  protected NewAdSteap5ViewModel mViewModel;

  /**
   * Receives every view already resolved by the caller and stores each one unchanged in the field
   * of the same name. Parameter order must match the field list exactly, or views land in the
   * wrong fields with no compile error where the types coincide, as with the many EditText and
   * TextView arguments. _localFieldCount goes to ViewDataBinding, which uses it to size its
   * tracking of observed values.
   */
  protected ActivityNewAdSteap5Binding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonApplyCupom, Button buttonBack, Button buttonNext, CardView cardViewBillet,
      CardView cardViewCard, CardView cardViewResume, EditText editTextCityBillet,
      EditText editTextCode, EditText editTextCpf, EditText editTextCpfBillet,
      EditText editTextDateOfBirth, EditText editTextDateOfBirthBillet, EditText editTextDistrict,
      EditText editTextDistrictBillet, EditText editTextDistrictCard, EditText editTextEmail,
      EditText editTextEmailBillet, EditText editTextFullName, EditText editTextName,
      EditText editTextNumberBillet, EditText editTextNumberOfCard, EditText editTextPhone,
      EditText editTextPhoneBillet, EditText editTextPlate,
      AutoCompleteTextView editTextStateBillet, EditText editTextStretBillet,
      EditText editTextValidy, EditText editTextZipCode, EditText editTextZipCodeBillet,
      Group groupBillets, Group groupCard, Group groupClickBillets, Group groupClickCard,
      ImageView imageViewArrow, ImageView imageViewArrowBillet, ImageView imageViewBillet,
      ImageView imageViewCard, View include2, View includeTop, ProgressBar progressBarHorizontal,
      TextView textBillet, TextView textCard, TextView textViewCity, TextView textViewCityBillet,
      TextView textViewCod, TextView textViewCoupon, TextView textViewCpf,
      TextView textViewCpfBillet, TextView textViewDateOfBirth, TextView textViewDateOfBirthBillet,
      TextView textViewDistrict, TextView textViewDistrictBillet, TextView textViewEmail,
      TextView textViewEmailBillet, TextView textViewFullName, TextView textViewName,
      TextView textViewNumber, TextView textViewNumberBillet, TextView textViewNumberOfCard,
      TextView textViewPhone, TextView textViewPhoneBillet, TextView textViewPlan,
      TextView textViewSeeAd, TextView textViewState, TextView textViewStateBillet,
      TextView textViewStret, TextView textViewStretBillet, TextView textViewSubTitle,
      TextView textViewTitle, TextView textViewTitleResume, TextView textViewValidity,
      TextView textViewZipCode, TextView textViewZipCodeBillet, EditText tvCity,
      AutoCompleteTextView tvState, EditText tvYearEnd, View view) {
    // The superclass constructor must run first, as Java requires, and records the binding
    // component and root view before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonApplyCupom = buttonApplyCupom;
    this.buttonBack = buttonBack;
    this.buttonNext = buttonNext;
    this.cardViewBillet = cardViewBillet;
    this.cardViewCard = cardViewCard;
    this.cardViewResume = cardViewResume;
    this.editTextCityBillet = editTextCityBillet;
    this.editTextCode = editTextCode;
    this.editTextCpf = editTextCpf;
    this.editTextCpfBillet = editTextCpfBillet;
    this.editTextDateOfBirth = editTextDateOfBirth;
    this.editTextDateOfBirthBillet = editTextDateOfBirthBillet;
    this.editTextDistrict = editTextDistrict;
    this.editTextDistrictBillet = editTextDistrictBillet;
    this.editTextDistrictCard = editTextDistrictCard;
    this.editTextEmail = editTextEmail;
    this.editTextEmailBillet = editTextEmailBillet;
    this.editTextFullName = editTextFullName;
    this.editTextName = editTextName;
    this.editTextNumberBillet = editTextNumberBillet;
    this.editTextNumberOfCard = editTextNumberOfCard;
    this.editTextPhone = editTextPhone;
    this.editTextPhoneBillet = editTextPhoneBillet;
    this.editTextPlate = editTextPlate;
    this.editTextStateBillet = editTextStateBillet;
    this.editTextStretBillet = editTextStretBillet;
    this.editTextValidy = editTextValidy;
    this.editTextZipCode = editTextZipCode;
    this.editTextZipCodeBillet = editTextZipCodeBillet;
    this.groupBillets = groupBillets;
    this.groupCard = groupCard;
    this.groupClickBillets = groupClickBillets;
    this.groupClickCard = groupClickCard;
    this.imageViewArrow = imageViewArrow;
    this.imageViewArrowBillet = imageViewArrowBillet;
    this.imageViewBillet = imageViewBillet;
    this.imageViewCard = imageViewCard;
    this.include2 = include2;
    this.includeTop = includeTop;
    this.progressBarHorizontal = progressBarHorizontal;
    this.textBillet = textBillet;
    this.textCard = textCard;
    this.textViewCity = textViewCity;
    this.textViewCityBillet = textViewCityBillet;
    this.textViewCod = textViewCod;
    this.textViewCoupon = textViewCoupon;
    this.textViewCpf = textViewCpf;
    this.textViewCpfBillet = textViewCpfBillet;
    this.textViewDateOfBirth = textViewDateOfBirth;
    this.textViewDateOfBirthBillet = textViewDateOfBirthBillet;
    this.textViewDistrict = textViewDistrict;
    this.textViewDistrictBillet = textViewDistrictBillet;
    this.textViewEmail = textViewEmail;
    this.textViewEmailBillet = textViewEmailBillet;
    this.textViewFullName = textViewFullName;
    this.textViewName = textViewName;
    this.textViewNumber = textViewNumber;
    this.textViewNumberBillet = textViewNumberBillet;
    this.textViewNumberOfCard = textViewNumberOfCard;
    this.textViewPhone = textViewPhone;
    this.textViewPhoneBillet = textViewPhoneBillet;
    this.textViewPlan = textViewPlan;
    this.textViewSeeAd = textViewSeeAd;
    this.textViewState = textViewState;
    this.textViewStateBillet = textViewStateBillet;
    this.textViewStret = textViewStret;
    this.textViewStretBillet = textViewStretBillet;
    this.textViewSubTitle = textViewSubTitle;
    this.textViewTitle = textViewTitle;
    this.textViewTitleResume = textViewTitleResume;
    this.textViewValidity = textViewValidity;
    this.textViewZipCode = textViewZipCode;
    this.textViewZipCodeBillet = textViewZipCodeBillet;
    this.tvCity = tvCity;
    this.tvState = tvState;
    this.tvYearEnd = tvYearEnd;
    this.view = view;
  }

  /**
   * Accepts null, which clears the view model the layout reads from; the subclass defines what
   * happens after the field changes.
   */
  public abstract void setViewModel(@Nullable NewAdSteap5ViewModel viewModel);

  @Nullable
  public NewAdSteap5ViewModel getViewModel() {
    // Returns null before any setViewModel call or after one with null, so callers must check
    // before dereferencing.
    return mViewModel;
  }

  @NonNull
  public static ActivityNewAdSteap5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload with the default component. With attachToRoot true the
    // inflated hierarchy is added to root; with false, root is used only to compute the layout's
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewAdSteap5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_new_ad_steap5 and returns its binding. The type argument
    // only drives the cast, so it depends on this layout id producing an
    // ActivityNewAdSteap5Binding.
    return ViewDataBinding.<ActivityNewAdSteap5Binding>inflateInternal(inflater, R.layout.activity_new_ad_steap5, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewAdSteap5Binding inflate(@NonNull LayoutInflater inflater) {
    // No parent is available, so this goes through the component overload below, which passes a
    // null root and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNewAdSteap5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root, LayoutInflater cannot resolve the layout's top-level layout parameters
    // against a parent, so the caller must supply them when it adds the view somewhere.
    return ViewDataBinding.<ActivityNewAdSteap5Binding>inflateInternal(inflater, R.layout.activity_new_ad_steap5, null, false, component);
  }

  @NonNull
  public static ActivityNewAdSteap5Binding bind(@NonNull View view) {
    // For a view hierarchy that already exists, for example one inflated elsewhere, instead of
    // inflating a new one; uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewAdSteap5Binding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout id, and the cast assumes view is the root
    // of an activity_new_ad_steap5 hierarchy. Passing the root of some other layout does not yield
    // a usable ActivityNewAdSteap5Binding.
    return (ActivityNewAdSteap5Binding)bind(component, view, R.layout.activity_new_ad_steap5);
  }
}
