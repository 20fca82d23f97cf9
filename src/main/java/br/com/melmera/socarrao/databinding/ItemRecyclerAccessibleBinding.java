/*
 * Abstract data-binding class for layout item_recycler_accessory. It holds the card, the included
 * thumbnail's own binding and the name text as final fields, and keeps the four bindable variables
 * in protected fields. The setters are abstract, while each getter just returns the last value the
 * subclass stored. inflate and bind both go through DataBindingUtil with that layout id and return
 * the result as this type.
 */
package br.com.melmera.socarrao.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import br.com.melmera.socarrao.R;
import br.com.melmera.socarrao.entity.Accessory;

/**
 * Holds the views of layout item_recycler_accessory (one accessory of step 1) and its variables:
 * the accessory (item), whether the row is shown in a plain list (isAdapterList: the thumbnail is
 * then hidden), the card's click listener and its checked-change listener.
 */
public abstract class ItemRecyclerAccessibleBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView cardViewAcessory;

  /**
   * This is a binding, not a view: its root and imageViewThumb are what the subclass hides and
   * sets the icon on.
   */
  @NonNull
  public final ItemImageThumb1Binding layoutThumb;

  @NonNull
  public final TextView textViewAcessory;

  @Bindable
  protected Accessory mItem;

  /**
   * Starts false, so the thumbnail shows until a list row sets it true.
   */
  @Bindable
  protected boolean mIsAdapterList;

  @Bindable
  protected View.OnClickListener mOnClickAcessory;

  @Bindable
  protected MaterialCardView.OnCheckedChangeListener mOnCheckChangedAcessory;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the subclass passes 0.
   */
  protected ItemRecyclerAccessibleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCardView cardViewAcessory, ItemImageThumb1Binding layoutThumb,
      TextView textViewAcessory) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardViewAcessory = cardViewAcessory;
    this.layoutThumb = layoutThumb;
    this.textViewAcessory = textViewAcessory;
  }

  public abstract void setItem(@Nullable Accessory item);

  @Nullable
  public Accessory getItem() {
    return mItem;
  }

  public abstract void setIsAdapterList(boolean isAdapterList);

  public boolean getIsAdapterList() {
    return mIsAdapterList;
  }

  public abstract void setOnClickAcessory(@Nullable View.OnClickListener onClickAcessory);

  @Nullable
  public View.OnClickListener getOnClickAcessory() {
    return mOnClickAcessory;
  }

  public abstract void setOnCheckChangedAcessory(
      @Nullable MaterialCardView.OnCheckedChangeListener onCheckChangedAcessory);

  @Nullable
  public MaterialCardView.OnCheckedChangeListener getOnCheckChangedAcessory() {
    return mOnCheckChangedAcessory;
  }

  @NonNull
  public static ItemRecyclerAccessibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot is passed on unchanged, so with false the caller adds the row itself, as a
    // RecyclerView adapter does.
    return DataBindingUtil.inflate(inflater, R.layout.item_recycler_accessory, root, attachToRoot);
  }

  public static ItemRecyclerAccessibleBinding bind(@NonNull View view) {
    return (ItemRecyclerAccessibleBinding) bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.item_recycler_accessory);
  }
}
