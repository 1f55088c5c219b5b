/*
 * Holds the configuration and transaction strings for one billing channel, written one field at a
 * time through setters and read back through matching getters. A subclass such as CcardBilling
 * sets its type in the constructor and implements purchase. Every string field except
 * serverAddress starts as the empty string, so hasText is false for a field that was never set.
 * The enabled flag changes only by parsing a string, and toString prints a subset of the fields
 * for logging.
 */
package com.solsatra.android2d.iap.billings;

import com.solsatra.android2d.iap.IapConstants;

public abstract class BillingItem
  implements IapConstants
{
  private static final String TAG = "IAP-Billing";
  private String profId = "";
  private String billingType = "";
  private String price = "";
  private String currency = "";
  private String formattedPrice = "";
  private String tnc = "";
  private String type = "";
  private String extraInfo = "";
  private String url = "";
  private String proxyServer = "";
  private String proxyPort = "";
  /**
   * Unlike the other strings this has no initialiser, so getServerAddress returns null until
   * setServerAddress is called.
   */
  private String serverAddress;
  /**
   * Defaults to disabled; only setEnabledFromString changes it.
   */
  private boolean enabled = false;
  private String serverNumber = "";
  private String alias = "";
  private String currencyCode = "";
  private String displayName = "";
  private String category = "";
  private String region = "";
  private String network = "";
  private String carrier = "";
  private String country = "";
  private String language = "";
  private String timeZone = "";
  private String serviceCode = "";
  private String tierCode = "";
  private String transactionId = "";
  private String orderRef = "";
  private String payload = "";
  private String signature = "";

  /**
   * True for any non-null string other than "", so a string of spaces counts as text. CcardBilling
   * uses it to reject missing request parameters before purchasing.
   */
  public boolean hasText(String str) {
    return (str != null) && (!str.equals(""));
  }

  public void setBillingType(String billingType) {
    this.billingType = billingType;
  }

  public void setPrice(String price) {
    this.price = price;
  }

  public void setCurrency(String currency) {
    this.currency = currency;
  }

  public void setTnc(String tnc) {
    this.tnc = tnc;
  }

  public void setType(String type) {
    this.type = type;
  }

  public void setServiceCode(String code) {
    this.serviceCode = code;
  }

  public void setTierCode(String code) {
    this.tierCode = code;
  }

  /**
   * The flag is reset first, so each call replaces the previous state: " 1 " trims to "1" and
   * enables, while "0", "true" or "" disable. A null argument throws NullPointerException after
   * the reset.
   */
  public void setEnabledFromString(String enabled_str) {
    this.enabled = false;
    if (enabled_str.trim().equals("1"))
      this.enabled = true;
  }

  public void setTransactionId(String transaction)
  {
    this.transactionId = transaction;
  }

  public void setOrderRef(String oRef) {
    this.orderRef = oRef;
  }

  public void setPayload(String payload) {
    this.payload = payload;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }

  public void setFormattedPrice(String formattedPrice) {
    this.formattedPrice = formattedPrice;
  }

  /**
   * CcardBilling treats this as the base address and appends a query string beginning with '?' to
   * it.
   */
  public void setURL(String url) {
    this.url = url;
  }

  public void setServerNumber(String ServerNumber) {
    this.serverNumber = ServerNumber;
  }

  public void setCurrencyCode(String CurrencyCode) {
    this.currencyCode = CurrencyCode;
  }

  public void setDisplayName(String DisplayName) {
    this.displayName = DisplayName;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public void setCarrier(String carrier) {
    this.carrier = carrier;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public void setNetwork(String network) {
    this.network = network;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public void setTimeZone(String timeZone) {
    this.timeZone = timeZone;
  }

  public void setRegion(String region) {
    this.region = region;
  }

  /**
   * Each subclass supplies the actual payment step for contentId. CcardBilling, for instance,
   * reports a missing parameter through IAPLib result and error codes instead of throwing.
   */
  public abstract void purchase(String contentId);

  public void setServerAddress(String serverAddress) {
    this.serverAddress = serverAddress;
  }

  public void setProfId(String profId) {
    this.profId = profId;
  }

  public void setExtraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
  }

  public void setProxyServer(String proxyServer) {
    this.proxyServer = proxyServer;
  }

  public void setProxyPort(String proxyPort) {
    this.proxyPort = proxyPort;
  }

  public String getType() {
    return this.type;
  }

  public String getURL() {
    return this.url;
  }

  /**
   * May return null; see the field.
   */
  public String getServerAddress() {
    return this.serverAddress;
  }

  public String getProfId() {
    return this.profId;
  }

  public String getExtraInfo() {
    return this.extraInfo;
  }

  public String getProxyServer() {
    return this.proxyServer;
  }

  public String getProxyPort() {
    return this.proxyPort;
  }

  public String getBillingType() {
    return this.billingType;
  }

  public String getPrice() {
    return this.price;
  }

  public String getCurrency() {
    return this.currency;
  }

  public String getTnc() {
    return this.tnc;
  }

  public String getServiceCode() {
    return this.serviceCode;
  }

  public String getTierCode() {
    return this.tierCode;
  }

  /**
   * Reflects only the last setEnabledFromString call; false if it was never called.
   */
  public boolean isEnabled() {
    return this.enabled;
  }

  /**
   * Returns "" until a transaction id is set, since the field starts empty.
   */
  public String getTransactionId() {
    return this.transactionId;
  }

  public String getOrderRef() {
    return this.orderRef;
  }

  public String getPayload() {
    return this.payload;
  }

  public String getSignature() {
    return this.signature;
  }

  public String getFormattedPrice() {
    return this.formattedPrice;
  }

  public String getServerNumber() {
    return this.serverNumber;
  }

  public String getCurrencyCode()
  {
    return this.currencyCode;
  }

  public String getDisplayName()
  {
    return this.displayName;
  }

  public String getAlias() {
    return this.alias;
  }

  public String getCategory() {
    return this.category;
  }

  public String getNetwork() {
    return this.network;
  }

  public String getCarrier() {
    return this.carrier;
  }

  public String getCountry() {
    return this.country;
  }

  public String getLanguage() {
    return this.language;
  }

  public String getTimeZone() {
    return this.timeZone;
  }

  public String getRegion() {
    return this.region;
  }

  /**
   * Builds one line ending in a newline for logging. Only the id, billing type, price, currency,
   * formatted price, terms, URL, proxy, alias and server-number fields appear, so region, carrier,
   * transaction and signature values never show up in it.
   */
  public String toString() {
    return "ProfID: '" + this.profId + 
      "' BillingType: '" + this.billingType + 
      "' Price: '" + this.price + 
      "' Currency: '" + this.currency + "('" + 
      " Formatted Price: '" + this.formattedPrice + ")" +
      "' TNC: '" + this.tnc + 
      "' URL: '" + this.url + 
      "' Proxy Server: '" + this.proxyServer + 
      "' Proxy Port: '" + this.proxyPort + 
      "' Alias: '" + this.alias + 
      "' ServerNumber: '" + this.serverNumber + 
      "\n";
  }
}
