package co.landatec.apps.assistant.load.event;

import co.landatec.apps.assistant.api.data.OrderData;

/**
 * Posted after an order was created for a driver; carries the driver's avatar and name and the
 * order.
 */
public class CreateOrderEvent {

    private String avatar;

    private String name;

    private OrderData order;

    public CreateOrderEvent(String avatar, String name, OrderData order) {
        this.avatar = avatar;
        this.name = name;
        this.order = order;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public OrderData getOrder() {
        return order;
    }
}
