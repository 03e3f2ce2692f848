package gallenex.game.commsdk;

/**
 * The purchase that native code asked for; the order id is set on its own, before or after init.
 */
public class GoodsInfo {
	public int goodsId = 0;
	public String goodsName = "";
	public String goodsNum = "";
	public int price = 0;
	public String orderId = "";

	public void init(int goodsId, String goodsName, String goodsNum, int price) {
		this.goodsId = goodsId;
		this.goodsName = goodsName;
		this.goodsNum = goodsNum;
		this.price = price;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
