package com.jalriria.playlinksdk.system.domain_logic.my_vip;

import com.jalriria.playlinksdk.api.PSDomainMyVIP;
import com.jalriria.playlinksdk.system.domain_logic.PSDomainLogic;

public interface PSDomainLogicMyVIP extends PSDomainLogic, PSDomainMyVIP {
}
