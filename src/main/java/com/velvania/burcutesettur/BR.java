package com.velvania.burcutesettur;

/**
 * Ids of the bindable properties and layout variables, numbered as the binding classes use them
 * (_all = 0). The given setters of loginData and item both report 7, so the two share it. The
 * free numbers belong to names no binding here uses.
 */
public class BR {
  public static final int _all = 0;

  public static final int activeButtonName = 1;

  public static final int email = 8;

  public static final int favoriteActive = 12;

  public static final int featuresContainerActive = 14;

  public static final int item = 7;

  public static final int loginData = 7;

  public static final int openCommentsButtonActive = 18;

  public static final int openPaymentMethodsButtonActive = 19;

  public static final int openProductDescriptionButtonActive = 20;

  public static final int openProductDocumentButtonActive = 21;

  public static final int password = 22;

  public static final int phone = 23;
}
