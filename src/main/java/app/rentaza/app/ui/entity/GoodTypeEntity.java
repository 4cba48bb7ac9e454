/*
 * Plain data holder for one goods list entry, grouping identity, pricing, sales and rating
 * figures, int flags, a status array and tip entries. Each field is only stored and returned
 * through its getter and setter pair; nothing is computed or validated.
 */
package app.rentaza.app.ui.entity;

import java.util.List;

/**
 * 商品列表bean
 */
public class GoodTypeEntity {

    private int goodsId;
    private String goodsName;
    private String goodsImg;
    /**
     * Prices and the praise rate are kept as strings, so a caller must parse them before any
     * numeric comparison or sum.
     */
    private String shopPrice;
    private String marketPrice;
    private int saleNum;
    private int totalScore;
    private int totalUsers;
    /**
     * These flags are plain ints rather than booleans, and the class gives no meaning to
     * particular values.
     */
    private int isFreeShipping;
    private int isDistribut;
    private String praiseRate;
    private int [] fireCharge_status;
    private List<GoodsTipsEntity> goodsTips;

    public int[] getFireCharge_status() {
        return fireCharge_status;
    }

    /**
     * The setter stores the caller's array itself and the getter hands the same reference back, so
     * changing the array elsewhere changes this entity too.
     */
    public void setFireCharge_status(int[] fireCharge_status) {
        this.fireCharge_status = fireCharge_status;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getPraiseRate() {
        return praiseRate;
    }

    public void setPraiseRate(String praiseRate) {
        this.praiseRate = praiseRate;
    }

    public int getIsDistribut() {
        return isDistribut;
    }

    public void setIsDistribut(int isDistribut) {
        this.isDistribut = isDistribut;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public void setSaleNum(int saleNum) {
        this.saleNum = saleNum;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getTotalUsers() {
        return totalUsers;
    }

    public void setTotalUsers(int totalUsers) {
        this.totalUsers = totalUsers;
    }

    public int getIsFreeShipping() {
        return isFreeShipping;
    }

    public void setIsFreeShipping(int isFreeShipping) {
        this.isFreeShipping = isFreeShipping;
    }

    public List<GoodsTipsEntity> getGoodsTips() {
        return goodsTips;
    }

    /**
     * The tips list is shared the same way, and a null list is stored as is.
     */
    public void setGoodsTips(List<GoodsTipsEntity> goodsTips) {
        this.goodsTips = goodsTips;
    }

}
