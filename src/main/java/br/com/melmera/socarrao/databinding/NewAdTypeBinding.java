/*
 * Holds typed references to the views of the new_ad_type layout, where each of four vehicle kinds
 * has a border, card, image, check mark and label, and holds the bound NewAdSteap1ViewModel. A
 * concrete subclass passes the mapped views to the constructor and implements setViewModel. The
 * static inflate and bind factories build instances through ViewDataBinding for that layout, and
 * the overloads without a component pass DataBindingUtil's default component.
 */
package br.com.melmera.socarrao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import br.com.melmera.socarrao.R;
import br.com.melmera.socarrao.advertisement.newAd.activity.NewAdSteap1ViewModel;

/**
 * Subclasses must supply every view, since all view fields are final and assigned once in the
 * constructor.
 */
public abstract class NewAdTypeBinding extends ViewDataBinding {

    @NonNull
    public final FrameLayout borderCar;
    @NonNull
    public final FrameLayout borderMotorcycler;
    @NonNull
    public final FrameLayout borderNautic;
    @NonNull
    public final FrameLayout borderTruck;
    @NonNull
    public final CardView cardViewCar;
    @NonNull
    public final CardView cardViewMotorcycler;
    @NonNull
    public final CardView cardViewNautic;
    @NonNull
    public final CardView cardViewTruck;
    @NonNull
    public final ImageView imageView1;
    @NonNull
    public final ImageView imageView2;
    @NonNull
    public final ImageView imageView4;
    @NonNull
    public final ImageView imageView5;
    @NonNull
    public final ImageView imgCheckCar;
    @NonNull
    public final ImageView imgCheckMotorcycle;
    @NonNull
    public final ImageView imgCheckNautic;
    @NonNull
    public final ImageView imgCheckTruck;
    @NonNull
    public final TextView labelCar;
    @NonNull
    public final TextView labelMotorcycler;
    @NonNull
    public final TextView labelNautic;
    @NonNull
    public final TextView labelTruck;
    /**
     * Set by the subclass's setViewModel and read back through getViewModel; null until a view
     * model is assigned.
     */
    @Bindable
    protected NewAdSteap1ViewModel mViewModel;

    /**
     * _localFieldCount is handed to ViewDataBinding as the number of observed field slots; the
     * view arguments are stored unchanged, so their order must match the parameter list.
     */
    protected NewAdTypeBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FrameLayout borderCar, FrameLayout borderMotorcycler, FrameLayout borderNautic,
        FrameLayout borderTruck, CardView cardViewCar, CardView cardViewMotorcycler,
        CardView cardViewNautic, CardView cardViewTruck, ImageView imageView1, ImageView imageView2,
        ImageView imageView4, ImageView imageView5, ImageView imgCheckCar,
        ImageView imgCheckMotorcycle, ImageView imgCheckNautic, ImageView imgCheckTruck,
        TextView labelCar, TextView labelMotorcycler, TextView labelNautic, TextView labelTruck) {
        super(_bindingComponent, _root, _localFieldCount);
        this.borderCar = borderCar;
        this.borderMotorcycler = borderMotorcycler;
        this.borderNautic = borderNautic;
        this.borderTruck = borderTruck;
        this.cardViewCar = cardViewCar;
        this.cardViewMotorcycler = cardViewMotorcycler;
        this.cardViewNautic = cardViewNautic;
        this.cardViewTruck = cardViewTruck;
        this.imageView1 = imageView1;
        this.imageView2 = imageView2;
        this.imageView4 = imageView4;
        this.imageView5 = imageView5;
        this.imgCheckCar = imgCheckCar;
        this.imgCheckMotorcycle = imgCheckMotorcycle;
        this.imgCheckNautic = imgCheckNautic;
        this.imgCheckTruck = imgCheckTruck;
        this.labelCar = labelCar;
        this.labelMotorcycler = labelMotorcycler;
        this.labelNautic = labelNautic;
        this.labelTruck = labelTruck;
    }

    /**
     * Implementations store the view model and arrange for the views to be rebound from it.
     */
    public abstract void setViewModel(@Nullable NewAdSteap1ViewModel viewModel);

    @Nullable
    public NewAdSteap1ViewModel getViewModel() {
        return mViewModel;
    }

    @NonNull
    public static NewAdTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with the default component so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NewAdTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates new_ad_type under the given parent and returns the binding
        // typed as this class.
        return ViewDataBinding.<NewAdTypeBinding>inflateInternal(inflater, R.layout.new_ad_type, root, attachToRoot, component);
    }
    @NonNull
    public static NewAdTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static NewAdTypeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Passes a null parent and false, so the inflated view is not attached; the caller adds
        // getRoot to a container itself.
        return ViewDataBinding.<NewAdTypeBinding>inflateInternal(inflater, R.layout.new_ad_type, null, false, component);
    }
    /**
     * For a view already inflated from new_ad_type, as opposed to the inflate factories, which
     * create the view.
     */
    public static NewAdTypeBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static NewAdTypeBinding bind(@NonNull View view, @Nullable Object component) {
        // Binds with R.layout.new_ad_type as the expected layout and casts the result to this
        // class.
        return (NewAdTypeBinding)bind(component, view, R.layout.new_ad_type);
    }
}
