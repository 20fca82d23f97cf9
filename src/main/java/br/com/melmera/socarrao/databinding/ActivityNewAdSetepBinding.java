/*
 * Gives typed access to the views of the activity_new_ad_setep layout and holds the
 * NewAdSteap1ViewModel bound to it. The static inflate and bind methods pass the layout resource
 * to ViewDataBinding, which builds the concrete subclass for that layout. That subclass hands each
 * view it finds to the protected constructor, and the constructor stores each one in a public
 * final field. setViewModel is abstract, so the subclass decides how assigning a view model leads
 * to a rebind. getViewModel only reads the @Bindable field.
 */
package br.com.melmera.socarrao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import br.com.melmera.socarrao.R;
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap1ViewModel;

/**
 * Holds the view fields and factory methods; binding the view model to those views is left to a
 * subclass that implements setViewModel.
 */
public abstract class ActivityNewAdSetepBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonNext;

  /**
   * Typed as a TextView although its name starts with editText, so callers get TextView methods
   * only; editTextMoney below is the same.
   */
  @NonNull
  public final TextView editTextDistrictCard;

  @NonNull
  public final EditText editTextKm;

  @NonNull
  public final TextView editTextMoney;

  @NonNull
  public final EditText editTextPlate;

  @NonNull
  public final EditText editTextSearch;

  /**
   * The included layouts are exposed only as plain View roots, so views inside them have to be
   * looked up from these roots.
   */
  @NonNull
  public final View include2;

  @NonNull
  public final View includeTop;

  @NonNull
  public final View includeTopEd;

  /**
   * Unlike the other included layouts, this one is typed as its own NewAdTypeBinding, so the views
   * of the included type layout are reachable through it directly.
   */
  @NonNull
  public final NewAdTypeBinding includeType;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final ProgressBar progressBarHorizontal;

  @NonNull
  public final RecyclerView recyclerAcessory;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView53;

  @NonNull
  public final TextView textViewCity;

  @NonNull
  public final TextView textViewColor;

  @NonNull
  public final TextView textViewDescription;

  @NonNull
  public final TextView textViewDoor;

  @NonNull
  public final TextView textViewFuel;

  @NonNull
  public final TextView textViewGear;

  @NonNull
  public final TextView textViewKm;

  @NonNull
  public final TextView textViewModel;

  @NonNull
  public final TextView textViewModels;

  @NonNull
  public final TextView textViewSeat;

  @NonNull
  public final TextView textViewState;

  @NonNull
  public final TextView textViewStret;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewVersion;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView tvColor;

  @NonNull
  public final TextView tvDoor;

  @NonNull
  public final TextView tvFuel;

  @NonNull
  public final TextView tvGear;

  @NonNull
  public final TextView tvSeat;

  @NonNull
  public final TextView tvSeeMore;

  /**
   * The only tv-prefixed field typed as EditText; the other tv fields are TextViews.
   */
  @NonNull
  public final EditText tvState;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final TextView tvYearEnd;

  @NonNull
  public final View view;

  @Bindable
  protected NewAdSteap1ViewModel mViewModel;

  /**
   * _localFieldCount tells ViewDataBinding how many observable sources this binding tracks by
   * index. The view arguments must come in exactly this order, because each is assigned to the
   * field of the same name without any check.
   */
  protected ActivityNewAdSetepBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonBack, Button buttonNext, TextView editTextDistrictCard, EditText editTextKm,
      TextView editTextMoney, EditText editTextPlate, EditText editTextSearch, View include2,
      View includeTop, View includeTopEd, NewAdTypeBinding includeType,
      NestedScrollView nestedScrollView, ProgressBar progressBarHorizontal,
      RecyclerView recyclerAcessory, TextView textView, TextView textView1, TextView textView2,
      TextView textView5, TextView textView53, TextView textViewCity, TextView textViewColor,
      TextView textViewDescription, TextView textViewDoor, TextView textViewFuel,
      TextView textViewGear, TextView textViewKm, TextView textViewModel, TextView textViewModels,
      TextView textViewSeat, TextView textViewState, TextView textViewStret, TextView textViewTitle,
      TextView textViewVersion, TextView tvCity, TextView tvColor, TextView tvDoor, TextView tvFuel,
      TextView tvGear, TextView tvSeat, TextView tvSeeMore, EditText tvState, TextView tvVersion,
      TextView tvYearEnd, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonBack = buttonBack;
    this.buttonNext = buttonNext;
    this.editTextDistrictCard = editTextDistrictCard;
    this.editTextKm = editTextKm;
    this.editTextMoney = editTextMoney;
    this.editTextPlate = editTextPlate;
    this.editTextSearch = editTextSearch;
    this.include2 = include2;
    this.includeTop = includeTop;
    this.includeTopEd = includeTopEd;
    this.includeType = includeType;
    this.nestedScrollView = nestedScrollView;
    this.progressBarHorizontal = progressBarHorizontal;
    this.recyclerAcessory = recyclerAcessory;
    this.textView = textView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textView5 = textView5;
    this.textView53 = textView53;
    this.textViewCity = textViewCity;
    this.textViewColor = textViewColor;
    this.textViewDescription = textViewDescription;
    this.textViewDoor = textViewDoor;
    this.textViewFuel = textViewFuel;
    this.textViewGear = textViewGear;
    this.textViewKm = textViewKm;
    this.textViewModel = textViewModel;
    this.textViewModels = textViewModels;
    this.textViewSeat = textViewSeat;
    this.textViewState = textViewState;
    this.textViewStret = textViewStret;
    this.textViewTitle = textViewTitle;
    this.textViewVersion = textViewVersion;
    this.tvCity = tvCity;
    this.tvColor = tvColor;
    this.tvDoor = tvDoor;
    this.tvFuel = tvFuel;
    this.tvGear = tvGear;
    this.tvSeat = tvSeat;
    this.tvSeeMore = tvSeeMore;
    this.tvState = tvState;
    this.tvVersion = tvVersion;
    this.tvYearEnd = tvYearEnd;
    this.view = view;
  }

  /**
   * Implemented by the subclass, and null is accepted as the annotation states; getViewModel
   * returns whatever was last stored in mViewModel.
   */
  public abstract void setViewModel(@Nullable NewAdSteap1ViewModel viewModel);

  @Nullable
  public NewAdSteap1ViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityNewAdSetepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent, which stays null unless
    // DataBindingUtil.setDefaultComponent has been called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNewAdSetepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_new_ad_setep against root, attaching only when
    // attachToRoot is true, and returns the binding created for that layout; deprecated in favour
    // of the overload that supplies the default component.
    return ViewDataBinding.<ActivityNewAdSetepBinding>inflateInternal(inflater, R.layout.activity_new_ad_setep, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNewAdSetepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityNewAdSetepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // somewhere itself, for example through setContentView.
    return ViewDataBinding.<ActivityNewAdSetepBinding>inflateInternal(inflater, R.layout.activity_new_ad_setep, null, false, component);
  }

  public static ActivityNewAdSetepBinding bind(@NonNull View view) {
    // Works on the root of an activity_new_ad_setep layout that is already inflated, instead of
    // inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNewAdSetepBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id deciding which binding class ViewDataBinding creates for
    // the view.
    return (ActivityNewAdSetepBinding)bind(component, view, R.layout.activity_new_ad_setep);
  }
}
