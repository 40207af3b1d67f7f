/*
 * Plain holder for an order's id, amount, shipping address, recipient name and phone, and product
 * name. All are kept as strings with no validation, and toString prints each one quoted.
 */
package core.pluginevent;

public class OrderPayEvent {
    public  String orderid ; //　　string　　√　　订单号
    public String money; //　　string　　√　　下单金额
    public String address; //　　string　　√　　收货地址
    public String name; //　　string　　√　　收货人
    public String mobile; //　　string　　√　　收货人联系方式
    public String product_name; //　　string　　√　　商品名称



    @Override
    public String toString() {
        return "OrderPayEvent{" +
                "orderid='" + orderid + '\'' +
                ", money='" + money + '\'' +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", product_name='" + product_name + '\'' +
                '}';
    }
}
