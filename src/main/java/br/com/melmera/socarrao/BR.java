package br.com.melmera.socarrao;

/**
 * Ids of the data-binding variables of the app's layouts, as the data-binding compiler would
 * generate them. The binding classes in databinding/ use 1 for viewModel.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;

  public static final int item = 2;

  public static final int isAdapterList = 3;

  public static final int onClickAcessory = 4;

  public static final int onCheckChangedAcessory = 5;
}
