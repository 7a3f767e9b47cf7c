package com.obtafen.commonutils;

import com.obtafen.platformapi.bean.WarrantyBean;

import java.util.List;

/** What the app holds of the logged-in user's devices while it runs: the warranties. */
public final class DVUsermanager {
    private static final DVUsermanager INSTANCE = new DVUsermanager();
    private List<WarrantyBean> cacheUserWarranty;

    public static DVUsermanager getInstance() {
        return INSTANCE;
    }

    public List<WarrantyBean> getCacheUserWarranty() {
        return cacheUserWarranty;
    }

    public void setCacheUserWarranty(List<WarrantyBean> warranties) {
        cacheUserWarranty = warranties;
    }

    public void clear() {
        cacheUserWarranty = null;
    }
}
