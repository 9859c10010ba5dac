/*
 * Stand-in for the maker's game SDK (an order the game asks to pay), which no registry serves. Not the real SDK.
 */
package cn.tellevel.qysdk.bean;

import java.math.BigDecimal;

public class OrderBean {
    private String goodsDesc;
    private String gameOrderId;
    private String goodsName;
    private int goodsCount;
    private BigDecimal amount;
    private String goodsID;
    private String extrasParams;
    private int isWeiGame;

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public void setExtrasParams(String extrasParams) {
        this.extrasParams = extrasParams;
    }

    public void setIsWeiGame(int isWeiGame) {
        this.isWeiGame = isWeiGame;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getExtrasParams() {
        return extrasParams;
    }
}
