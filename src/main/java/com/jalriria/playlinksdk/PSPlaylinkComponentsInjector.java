/*
 * Builds the SDK's object graph into the manager in one pass: services first, then the content
 * delivery platform module, then the domain objects. Later constructions read earlier components
 * back through the manager's getters, so each setter must run before any getter that reads it;
 * moving a line above the setter it depends on would hand over whatever that getter returned
 * before the setter ran. The module and the customer domain are also kept in locals and passed
 * straight to the constructors that need them.
 */
package com.jalriria.playlinksdk;

import android.content.Context;

import com.jalriria.playlinksdk.system.domain_logic.advertisement.PSDomainLogicAdvertisementImpl;
import com.jalriria.playlinksdk.system.domain_logic.app_information.PSDomainLogicAppInformationImpl;
import com.jalriria.playlinksdk.system.domain_logic.attribution.PSDomainLogicAttributionImpl;
import com.jalriria.playlinksdk.system.domain_logic.authentication.PSDomainLogicAuthenticationImpl;
import com.jalriria.playlinksdk.system.domain_logic.coupon.PSDomainLogicCouponImpl;
import com.jalriria.playlinksdk.system.domain_logic.customer.PSDomainLogicCustomerImpl;
import com.jalriria.playlinksdk.system.domain_logic.ecommerce.PSDomainLogicECommerceImpl;
import com.jalriria.playlinksdk.system.domain_logic.gaming.PSDomainLogicGamingImpl;
import com.jalriria.playlinksdk.system.domain_logic.identity.PSDomainLogicIdentityImpl;
import com.jalriria.playlinksdk.system.domain_logic.my_vip.PSDomainLogicMyVIPImpl;
import com.jalriria.playlinksdk.system.domain_logic.notifications.PSDomainLogicNotificationsImpl;
import com.jalriria.playlinksdk.system.domain_logic.rewards.PSDomainLogicRewardsImpl;
import com.jalriria.playlinksdk.system.modules.contentdeliveryplatform.PSModuleContentDeliveryPlatform;
import com.jalriria.playlinksdk.system.modules.contentdeliveryplatform.PSModuleContentDeliveryPlatformImpl;
import com.jalriria.playlinksdk.system.services.bi.PSServiceBiImpl;
import com.jalriria.playlinksdk.system.services.cookie_jar.PSNetworkCookieJar;
import com.jalriria.playlinksdk.system.services.device_information.PSServiceDeviceInformationImpl;
import com.jalriria.playlinksdk.system.services.event_bus.PSServiceEventBusImpl;
import com.jalriria.playlinksdk.system.services.network.PSNetworkServiceImpl;
import com.jalriria.playlinksdk.system.services.persistence.PSServicePersistenceImpl;

/**
 * Creates every service, the CDP module and every domain, in dependency order, and hands each to
 * the manager.
 */
public final class PSPlaylinkComponentsInjector {

    private PSPlaylinkComponentsInjector() { }

    public static void injectComponents(PSPlaylinkManager manager, Context context) {
        // Services
        manager.setServicePersistence(new PSServicePersistenceImpl(context));
        // Needs persistence, so it must follow the line above.
        manager.setServiceCookieJar(new PSNetworkCookieJar(manager.getServicePersistence()));
        // Needs the cookie jar set on the line above.
        manager.setServiceNetwork(new PSNetworkServiceImpl(context, manager.getServiceCookieJar()));
        // Needs the network service, so it must follow it.
        manager.setServiceBi(new PSServiceBiImpl(manager.getServiceNetwork()));
        // Needs persistence but not the network.
        manager.setServiceEventBus(new PSServiceEventBusImpl(context, manager.getServicePersistence()));
        // Depends only on the context, so it can sit anywhere among the services as long as it
        // precedes the module.
        manager.setServiceDeviceInformation(new PSServiceDeviceInformationImpl(context));

        // Modules
        PSModuleContentDeliveryPlatform contentDeliveryPlatform = new PSModuleContentDeliveryPlatformImpl(context,
                manager.getServiceEventBus(), manager.getServiceDeviceInformation());
        // The local is what the domains below receive, so they share this exact instance without
        // going through the getter.
        manager.setModuleContentDeliveryPlatform(contentDeliveryPlatform);

        // Domains
        PSDomainLogicCustomerImpl customer = new PSDomainLogicCustomerImpl(manager.getServiceEventBus(),
                contentDeliveryPlatform, manager.getServicePersistence());
        // Set before authentication is built, which receives this same customer object.
        manager.setDomainLogicCustomer(customer);
        manager.setDomainLogicAuthentication(new PSDomainLogicAuthenticationImpl(manager.getServiceEventBus(),
                contentDeliveryPlatform, customer, manager.getServicePersistence(), manager.getServiceNetwork()));
        manager.setDomainLogicAttribution(new PSDomainLogicAttributionImpl(contentDeliveryPlatform));
        manager.setDomainLogicAppInformation(new PSDomainLogicAppInformationImpl(manager.getServicePersistence(),
                manager.getServiceEventBus()));
        manager.setDomainLogicNotifications(new PSDomainLogicNotificationsImpl(contentDeliveryPlatform));
        // Rewards, MyVIP and Identity take no dependencies, so their place in this list is free.
        manager.setDomainLogicRewards(new PSDomainLogicRewardsImpl());
        manager.setDomainLogicGaming(new PSDomainLogicGamingImpl(manager.getServiceEventBus(), manager.getServicePersistence()));
        manager.setDomainLogicMyVIP(new PSDomainLogicMyVIPImpl());
        manager.setDomainLogicECommerce(new PSDomainLogicECommerceImpl(manager.getServiceEventBus(), manager.getServicePersistence()));
        manager.setDomainLogicAdvertisement(new PSDomainLogicAdvertisementImpl(manager.getServiceEventBus()));
        manager.setDomainLogicIdentity(new PSDomainLogicIdentityImpl());
        // Built last; it needs network, persistence, the event bus and BI, all set above.
        manager.setDomainLogicCoupon(new PSDomainLogicCouponImpl(manager.getServiceNetwork(),
                manager.getServicePersistence(), manager.getServiceEventBus(), manager.getServiceBi()));
    }
}
