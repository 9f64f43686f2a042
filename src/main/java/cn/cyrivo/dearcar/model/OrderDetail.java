/*
 * Carries one rental order as a flat, serializable set of values: the car summary, pick-up and
 * return store, city, time and address, extra options, invoice and contact text, and an itemized
 * list of whole-number costs. Every method is a plain getter or setter on its own field, so the
 * class computes, checks and links nothing, and a later read returns whatever a caller last set.
 * Reference fields start null, except the option flags, which start at 0, and the order type,
 * which starts as "W". The int costs start at 0.
 */
package cn.cyrivo.dearcar.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through Java object serialization; every field is a
 * String, Integer or int, all of which serialize.
 */
public class OrderDetail implements Serializable{
    /**
     * Primitive int, so an unset daily cost reads as 0 rather than null, and a cost of 0 can't be
     * told apart from one never set; an int also can't hold a fractional amount.
     */
    private int dayCost;//租金
    private String carPic;//车辆图片
    private String carDesc;//车辆描述

    /**
     * Returns the stored text unchanged; it is null until the setter runs, and nothing here
     * derives it from yoooTotalTimeoutCost.
     */
    public String getYoooTotalTimeoutStr() {
        return yoooTotalTimeoutStr;
    }

    public void setYoooTotalTimeoutStr(String yoooTotalTimeoutStr) {
        this.yoooTotalTimeoutStr = yoooTotalTimeoutStr;
    }

    /**
     * Text form of the overtime charge, kept apart from the numeric yoooTotalTimeoutCost; setting
     * either leaves the other as it was, so callers must update both together.
     */
    private String yoooTotalTimeoutStr;//超时字符串
    /**
     * The take and also store codes, and the two city codes below, are independent Strings;
     * nothing here checks that a code matches its name or city field.
     */
    public String getYoooTakeStoreCode() {
        return yoooTakeStoreCode;
    }

    /**
     * Stores the code exactly as passed, null included, with no lookup or format check.
     */
    public void setYoooTakeStoreCode(String yoooTakeStoreCode) {
        this.yoooTakeStoreCode = yoooTakeStoreCode;
    }

    public String getYoooAlsoStoreCode() {
        return yoooAlsoStoreCode;
    }

    public void setYoooAlsoStoreCode(String yoooAlsoStoreCode) {
        this.yoooAlsoStoreCode = yoooAlsoStoreCode;
    }

    public String getYoooTakeCityCode() {
        return yoooTakeCityCode;
    }

    public void setYoooTakeCityCode(String yoooTakeCityCode) {
        this.yoooTakeCityCode = yoooTakeCityCode;
    }

    public String getYoooAlsoCityCode() {
        return yoooAlsoCityCode;
    }

    public void setYoooAlsoCityCode(String yoooAlsoCityCode) {
        this.yoooAlsoCityCode = yoooAlsoCityCode;
    }

    public int getDayCost() {
        return dayCost;
    }

    /**
     * Takes any int, negative values included, with no range check.
     */
    public void setDayCost(int dayCost) {
        this.dayCost = dayCost;
    }

    public String getCarPic() {
        return carPic;
    }

    public void setCarPic(String carPic) {
        this.carPic = carPic;
    }

    public String getCarDesc() {
        return carDesc;
    }

    public String getYoooTotalDayStr() {
        return yoooTotalDayStr;
    }

    public void setYoooTotalDayStr(String yoooTotalDayStr) {
        this.yoooTotalDayStr = yoooTotalDayStr;
    }

    public void setCarDesc(String carDesc) {
        this.carDesc = carDesc;
    }

    /**
     * Like the timeout and insurance strings, this text sits next to a numeric cost,
     * yoooTotalDayCost, that no code here keeps in step with it.
     */
    private String yoooTotalDayStr;//租车时间

    /**
     * Order code text; null until set, and its setter checks no format.
     */
    private String yoooCode;// oddNumbers

    private String yoooTakeStoreCode;//取车门店code

    private String yoooAlsoStoreCode;//还车门店code

    /**
     * City codes for pick-up and return both start null and are never compared, so a same-city and
     * a cross-city order look alike to this class.
     */
    private String yoooTakeCityCode;
    private String yoooAlsoCityCode;

    /**
     * Returns a boxed Integer that is null until set; a caller assigning it to an int then unboxes
     * null and gets a NullPointerException.
     */
    public Integer getYoooYbmrId() {
        return yoooYbmrId;
    }

    public void setYoooYbmrId(Integer yoooYbmrId) {
        this.yoooYbmrId = yoooYbmrId;
    }

    private Integer yoooYbmrId;
    public String getYoooCode() {
        return yoooCode;
    }

    public void setYoooCode(String yoooCode) {
        this.yoooCode = yoooCode;
    }

    public String getYoooType() {
        return yoooType;
    }

    /**
     * Overwrites the default "W" with any String, null included, so getYoooType can return null
     * after this call.
     */
    public void setYoooType(String yoooType) {
        this.yoooType = yoooType;
    }

    /**
     * Payment code and payment number are unlinked Strings; either may be set without the other.
     */
    public String getYoooPaymentCode() {
        return yoooPaymentCode;
    }

    public void setYoooPaymentCode(String yoooPaymentCode) {
        this.yoooPaymentCode = yoooPaymentCode;
    }

    public String getYoooPaymentNum() {
        return yoooPaymentNum;
    }

    public void setYoooPaymentNum(String yoooPaymentNum) {
        this.yoooPaymentNum = yoooPaymentNum;
    }

    private String yoooType="W";//订单类型 (W:平台订单)
    private String yoooPaymentCode;
    private String yoooPaymentNum;

    public String getYoooYbbdName() {
        return yoooYbbdName;
    }

    public void setYoooYbbdName(String yoooYbbdName) {
        this.yoooYbbdName = yoooYbbdName;
    }

    /**
     * Each name and code pair, such as yoooYbbdName and yoooYbbdCode, is two separate fields;
     * changing the code leaves the name as it was.
     */
    public String getYoooYbbdCode() {
        return yoooYbbdCode;
    }

    public void setYoooYbbdCode(String yoooYbbdCode) {
        this.yoooYbbdCode = yoooYbbdCode;
    }

    public String getYoooYbcsName() {
        return yoooYbcsName;
    }

    public void setYoooYbcsName(String yoooYbcsName) {
        this.yoooYbcsName = yoooYbcsName;
    }

    public String getYoooYbcsCode() {
        return yoooYbcsCode;
    }

    public void setYoooYbcsCode(String yoooYbcsCode) {
        this.yoooYbcsCode = yoooYbcsCode;
    }

    public String getYoooStyle() {
        return yoooStyle;
    }

    public void setYoooStyle(String yoooStyle) {
        this.yoooStyle = yoooStyle;
    }

    public String getYoooYsseCode() {
        return yoooYsseCode;
    }

    public void setYoooYsseCode(String yoooYsseCode) {
        this.yoooYsseCode = yoooYsseCode;
    }

    public String getYoooYsseName() {
        return yoooYsseName;
    }

    public void setYoooYsseName(String yoooYsseName) {
        this.yoooYsseName = yoooYsseName;
    }

    /**
     * The take name and code here are separate from yoooTakeStoreCode; setting one does not fill
     * the other, and the same holds for the also fields.
     */
    public String getYoooTakeName() {
        return yoooTakeName;
    }

    public void setYoooTakeName(String yoooTakeName) {
        this.yoooTakeName = yoooTakeName;
    }

    public String getYoooTakeCode() {
        return yoooTakeCode;
    }

    public void setYoooTakeCode(String yoooTakeCode) {
        this.yoooTakeCode = yoooTakeCode;
    }

    /**
     * Pick-up time is raw text, so no date parsing and no ordering check against yoooAlsoTime
     * happens here.
     */
    public String getYoooTakeTime() {
        return yoooTakeTime;
    }

    public void setYoooTakeTime(String yoooTakeTime) {
        this.yoooTakeTime = yoooTakeTime;
    }

    public String getYoooAlsoCode() {
        return yoooAlsoCode;
    }

    public void setYoooAlsoCode(String yoooAlsoCode) {
        this.yoooAlsoCode = yoooAlsoCode;
    }

    public String getYoooAlsoName() {
        return yoooAlsoName;
    }

    public void setYoooAlsoName(String yoooAlsoName) {
        this.yoooAlsoName = yoooAlsoName;
    }

    public String getYoooAlsoTime() {
        return yoooAlsoTime;
    }

    public void setYoooAlsoTime(String yoooAlsoTime) {
        this.yoooAlsoTime = yoooAlsoTime;
    }

    /**
     * Returns the boxed value, 0 by default but null if setYoooLease(null) was called, so unboxing
     * callers must handle null.
     */
    public Integer getYoooLease() {
        return yoooLease;
    }

    public void setYoooLease(Integer yoooLease) {
        this.yoooLease = yoooLease;
    }

    /**
     * The send and take flags are Integers with no enforced set of values; the class stores 0, 1
     * or any other number alike.
     */
    public Integer getYoooIsSend() {
        return yoooIsSend;
    }

    public void setYoooIsSend(Integer yoooIsSend) {
        this.yoooIsSend = yoooIsSend;
    }

    public Integer getYoooIsTake() {
        return yoooIsTake;
    }

    public void setYoooIsTake(Integer yoooIsTake) {
        this.yoooIsTake = yoooIsTake;
    }

    /**
     * Addresses are independent of the flags above; an address can be set while its flag stays 0.
     */
    public String getYoooSendAddr() {
        return yoooSendAddr;
    }

    public void setYoooSendAddr(String yoooSendAddr) {
        this.yoooSendAddr = yoooSendAddr;
    }

    public String getYoooTakeAddr() {
        return yoooTakeAddr;
    }

    public void setYoooTakeAddr(String yoooTakeAddr) {
        this.yoooTakeAddr = yoooTakeAddr;
    }

    public Integer getYoooIsInsurance() {
        return yoooIsInsurance;
    }

    public void setYoooIsInsurance(Integer yoooIsInsurance) {
        this.yoooIsInsurance = yoooIsInsurance;
    }

    public Integer getYoooIsChildseat() {
        return yoooIsChildseat;
    }

    public void setYoooIsChildseat(Integer yoooIsChildseat) {
        this.yoooIsChildseat = yoooIsChildseat;
    }

    /**
     * Invoice fields are plain text with no check that they are filled together.
     */
    public String getYoooInvoiceBegin() {
        return yoooInvoiceBegin;
    }

    public void setYoooInvoiceBegin(String yoooInvoiceBegin) {
        this.yoooInvoiceBegin = yoooInvoiceBegin;
    }

    public String getYoooInvoiceAddr() {
        return yoooInvoiceAddr;
    }

    public void setYoooInvoiceAddr(String yoooInvoiceAddr) {
        this.yoooInvoiceAddr = yoooInvoiceAddr;
    }

    public String getYoooZipcode() {
        return yoooZipcode;
    }

    public void setYoooZipcode(String yoooZipcode) {
        this.yoooZipcode = yoooZipcode;
    }

    /**
     * Name and contact are free text; the contact value gets no format check.
     */
    public String getYoooName() {
        return yoooName;
    }

    public void setYoooName(String yoooName) {
        this.yoooName = yoooName;
    }

    public String getYoooContact() {
        return yoooContact;
    }

    public void setYoooContact(String yoooContact) {
        this.yoooContact = yoooContact;
    }

    public String getYoooYbcmName() {
        return yoooYbcmName;
    }

    public void setYoooYbcmName(String yoooYbcmName) {
        this.yoooYbcmName = yoooYbcmName;
    }

    public String getYoooYbcmCode() {
        return yoooYbcmCode;
    }

    public void setYoooYbcmCode(String yoooYbcmCode) {
        this.yoooYbcmCode = yoooYbcmCode;
    }

    public String getYoooVariable() {
        return yoooVariable;
    }

    public void setYoooVariable(String yoooVariable) {
        this.yoooVariable = yoooVariable;
    }

    /**
     * These String options are stored as given; unlike the Integer flags they have no default and
     * read null until set.
     */
    public String getYoooMusic() {
        return yoooMusic;
    }

    public void setYoooMusic(String yoooMusic) {
        this.yoooMusic = yoooMusic;
    }

    public String getYoooDrink() {
        return yoooDrink;
    }

    public void setYoooDrink(String yoooDrink) {
        this.yoooDrink = yoooDrink;
    }

    /**
     * These two city fields are separate from yoooTakeCityCode and yoooAlsoCityCode; nothing
     * copies a value between them.
     */
    public String getYoocTakeCity() {
        return yoocTakeCity;
    }

    public void setYoocTakeCity(String yoocTakeCity) {
        this.yoocTakeCity = yoocTakeCity;
    }

    public String getYoocAlsoCity() {
        return yoocAlsoCity;
    }

    public void setYoocAlsoCity(String yoocAlsoCity) {
        this.yoocAlsoCity = yoocAlsoCity;
    }
    /**
     * The Integer flags start at 0, so a fresh order reads 0 from each getter, while the boxed
     * type still lets a setter store null.
     */
    private Integer yoooIsSend=0,yoooIsTake=0,yoooLease=0,yoooIsInsurance=0;
    //是否购买商业险,
    private Integer yoooIsChildseat=0;//是否购买儿童座椅
    //---------------
    private String	yoooYbbdName	;
    /**
     * All of these text fields start null and change only through their setters, which store the
     * argument as given.
     */
    private String	yoooYbbdCode	 ;
    private String	yoooYbcsName	 ;
    private String	yoooYbcsCode	 ;
    private String	yoooStyle	 ;
    private String	yoooYsseCode;
    private String	yoooYsseName	 ;
    private String	yoooTakeName	 ;
    private String	yoooTakeCode	 ;
    private String	yoooTakeTime	 ;
    private String	yoooAlsoCode	 ;
    private String	yoooAlsoName	 ;
    private String	yoooAlsoTime	 ;
    private String	yoooSendAddr	 ;
    private String	yoooTakeAddr	 ;
    private String	yoooInvoiceBegin	;
    private String	yoooInvoiceAddr	;
    private String	yoooZipcode	 ;
    private String	yoooName	 ;
    private String	yoooContact	 ;
    private String	yoooYbcmName	;
    private String	yoooYbcmCode	 ;
    private String	yoooVariable	 ;
    private String	yoooMusic	 ;
    private String	yoooDrink	 ;
    private String	yoocTakeCity	 ;
    private String	yoocAlsoCity	 ;
    /**
     * Not computed from the component costs below: setting dayCost to 200 and yoooProceduresCost
     * to 20 leaves this at 0 until setYoooTotalCost is called, so the caller must keep the total
     * consistent.
     */
    private int yoooTotalCost;//订单总价
    public int getYoooTotalCost() {
        return yoooTotalCost;
    }

    public void setYoooTotalCost(int yoooTotalCost) {
        this.yoooTotalCost = yoooTotalCost;
    }

    /**
     * Kept exactly as set; the class never multiplies dayCost by a day count to produce it.
     */
    public int getYoooTotalDayCost() {
        return yoooTotalDayCost;
    }

    public void setYoooTotalDayCost(int yoooTotalDayCost) {
        this.yoooTotalDayCost = yoooTotalDayCost;
    }

    public int getYoooProceduresCost() {
        return yoooProceduresCost;
    }

    public void setYoooProceduresCost(int yoooProceduresCost) {
        this.yoooProceduresCost = yoooProceduresCost;
    }

    public int getYoooTotalInsuCost() {
        return yoooTotalInsuCost;
    }

    public void setYoooTotalInsuCost(int yoooTotalInsuCost) {
        this.yoooTotalInsuCost = yoooTotalInsuCost;
    }

    public int getYoooTotalChildCost() {
        return yoooTotalChildCost;
    }

    public void setYoooTotalChildCost(int yoooTotalChildCost) {
        this.yoooTotalChildCost = yoooTotalChildCost;
    }

    public int getYoooDiffstoreCost() {
        return yoooDiffstoreCost;
    }

    public void setYoooDiffstoreCost(int yoooDiffstoreCost) {
        this.yoooDiffstoreCost = yoooDiffstoreCost;
    }

    public int getYoooDiffaddrCost() {
        return yoooDiffaddrCost;
    }

    public void setYoooDiffaddrCost(int yoooDiffaddrCost) {
        this.yoooDiffaddrCost = yoooDiffaddrCost;
    }

    /**
     * Send and take costs are independent of the yoooIsSend and yoooIsTake flags, so a cost can be
     * nonzero while its flag is 0.
     */
    public int getYoooSendCost() {
        return yoooSendCost;
    }

    public void setYoooSendCost(int yoooSendCost) {
        this.yoooSendCost = yoooSendCost;
    }

    public int getYoooTakeCost() {
        return yoooTakeCost;
    }

    public void setYoooTakeCost(int yoooTakeCost) {
        this.yoooTakeCost = yoooTakeCost;
    }

    public int getYoooTotalTimeoutCost() {
        return yoooTotalTimeoutCost;
    }

    public void setYoooTotalTimeoutCost(int yoooTotalTimeoutCost) {
        this.yoooTotalTimeoutCost = yoooTotalTimeoutCost;
    }

    public String getYoooTotalInsuStr() {
        return yoooTotalInsuStr;
    }

    public void setYoooTotalInsuStr(String yoooTotalInsuStr) {
        this.yoooTotalInsuStr = yoooTotalInsuStr;
    }

    public String getYoooTotalChildStr() {
        return yoooTotalChildStr;
    }

    public void setYoooTotalChildStr(String yoooTotalChildStr) {
        this.yoooTotalChildStr = yoooTotalChildStr;
    }

    public int getYoooAuthorizationCost() {
        return yoooAuthorizationCost;
    }

    public void setYoooAuthorizationCost(int yoooAuthorizationCost) {
        this.yoooAuthorizationCost = yoooAuthorizationCost;
    }

    /**
     * Like every cost here, a plain int: 0 by default, no range check, and a negative value is
     * stored as given.
     */
    public int getYoooDeposit() {
        return yoooDeposit;
    }

    public void setYoooDeposit(int yoooDeposit) {
        this.yoooDeposit = yoooDeposit;
    }

    //---------------
    private int yoooTotalDayCost;//租车总费用
    private int yoooProceduresCost;//手续费
    private int yoooTotalInsuCost;//商业险
    private int yoooTotalChildCost;//儿童座椅
    private int yoooDiffstoreCost;//还车异店
    private int yoooDiffaddrCost;//还车异点
    private int yoooSendCost;//送车上门的费用
    private int yoooTakeCost;//上门取车的费用
    private int yoooTotalTimeoutCost;//超时费用
    /**
     * Text companion to yoooTotalInsuCost; as with the child-seat string below, the text and the
     * number are set separately.
     */
    private String yoooTotalInsuStr;//商业险字符串
    private String yoooTotalChildStr;//儿童座椅字符串
    private int yoooAuthorizationCost;//中车授权额度
    private int yoooDeposit;//总押金

}
