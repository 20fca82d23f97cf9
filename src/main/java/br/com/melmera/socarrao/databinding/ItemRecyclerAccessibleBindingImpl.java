/*
 * Concrete binding for an accessory row. Each setter stores its value, ORs in its dirty bit,
 * notifies the property and asks for a rebind. executeBindings then takes and clears the bits
 * under the lock and updates only the views whose inputs changed. invalidateAll sets bit 0x10,
 * which every mask in executeBindings includes, so the first pass after construction applies
 * everything. Listeners are handed to the card as plain values, and no observable field is
 * tracked.
 */
package br.com.melmera.socarrao.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.google.android.material.card.MaterialCardView;

import br.com.melmera.socarrao.BR;
import br.com.melmera.socarrao.R;
import br.com.melmera.socarrao.entity.Accessory;

/**
 * Binds one accessory to its card: the name, the checked state (card and thumbnail icon), the
 * thumbnail's visibility and the two listeners. Slot 0 is the card (the root, tagged
 * layout/item_recycler_accessory_0), slot 1 the name (binding_1), slot 2 the included thumbnail,
 * found by its id.
 */
public class ItemRecyclerAccessibleBindingImpl extends ItemRecyclerAccessibleBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    // The thumbnail include is found by its id, not by a binding tag, and goes to slot 2 of the
    // array mapBindings returns.
    sViewsWithIds.put(R.id.layoutThumb, 2);
  }

  /* flag mapping
      flag 0 (0x1L): item
      flag 1 (0x2L): isAdapterList
      flag 2 (0x4L): onClickAcessory
      flag 3 (0x8L): onCheckChangedAcessory
      flag 4 (0x10L): invalidateAll
  flag mapping end */
  private long mDirtyFlags = 0xffffffffffffffffL;

  public ItemRecyclerAccessibleBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // Three slots: 0 is the card, 1 the name, and 2 the thumbnail root, which the private
    // constructor casts and wraps.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemRecyclerAccessibleBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0,
        (MaterialCardView) bindings[0],
        ItemImageThumb1Binding.bind((View) bindings[2]),
        (TextView) bindings[1]);
    this.cardViewAcessory.setTag(null);
    this.textViewAcessory.setTag(null);
    setRootTag(root);
    // Makes the first bind apply all variables even if none was set: a null item then gives no
    // text and an unchecked card.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Plain assignment is enough here, since bit 0x10 alone satisfies every mask.
      mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.item == variableId) {
      setItem((Accessory) variable);
    } else if (BR.isAdapterList == variableId) {
      // safeUnbox turns a null Boolean into false.
      setIsAdapterList(safeUnbox((Boolean) variable));
    } else if (BR.onClickAcessory == variableId) {
      setOnClickAcessory((View.OnClickListener) variable);
    } else if (BR.onCheckChangedAcessory == variableId) {
      setOnCheckChangedAcessory((MaterialCardView.OnCheckedChangeListener) variable);
    } else {
      // Returning false tells the caller this variable id is not used by this layout.
      return false;
    }
    return true;
  }

  @Override
  public void setItem(@Nullable Accessory item) {
    this.mItem = item;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.item);
    super.requestRebind();
  }

  @Override
  public void setIsAdapterList(boolean isAdapterList) {
    this.mIsAdapterList = isAdapterList;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.isAdapterList);
    super.requestRebind();
  }

  @Override
  public void setOnClickAcessory(@Nullable View.OnClickListener onClickAcessory) {
    this.mOnClickAcessory = onClickAcessory;
    synchronized (this) {
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(BR.onClickAcessory);
    super.requestRebind();
  }

  @Override
  public void setOnCheckChangedAcessory(
      @Nullable MaterialCardView.OnCheckedChangeListener onCheckChangedAcessory) {
    this.mOnCheckChangedAcessory = onCheckChangedAcessory;
    synchronized (this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.onCheckChangedAcessory);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing observable is bound.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copying and clearing under one lock means a setter that runs mid-bind sets a fresh bit for
      // the next pass instead of losing it.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Accessory item = mItem;
    String itemName = null;
    boolean itemChecked = false;
    if (item != null) {
      itemName = item.getName();
      itemChecked = item.isChecked();
    }
    // 0x11 means item or invalidateAll: setting only isAdapterList (0x2) skips the text.
    if ((dirtyFlags & 0x11L) != 0) {
      TextViewBindingAdapter.setText(this.textViewAcessory, itemName);
    }
    if ((dirtyFlags & 0x12L) != 0) {
      // True gives GONE, so the thumbnail is hidden in a plain list.
      this.layoutThumb.getRoot().setVisibility(mIsAdapterList ? View.GONE : View.VISIBLE);
    }
    if ((dirtyFlags & 0x14L) != 0) {
      this.cardViewAcessory.setOnClickListener(mOnClickAcessory);
    }
    // 0x19 covers item, the check listener and invalidateAll, so swapping only the listener
    // re-applies the checked state with the new listener attached.
    if ((dirtyFlags & 0x19L) != 0) {
      // The listener is detached while the item's state is applied, so binding a row never
      // reports a change the user did not make.
      this.cardViewAcessory.setOnCheckedChangeListener(null);
      this.cardViewAcessory.setChecked(itemChecked);
      // Checked shows the green check; otherwise the gray icon shows.
      this.layoutThumb.imageViewThumb.setImageResource(
          itemChecked ? R.drawable.ic_svg_check_green : R.drawable.svg_ad_type_gray);
      this.cardViewAcessory.setOnCheckedChangeListener(mOnCheckChangedAcessory);
    }
  }
}
