/*
 * Holds a BundleParams built from an Android Bundle for the subclass's generic type and routes
 * reads and writes to it; while no BundleParams exists, getters return null and setters do
 * nothing.
 */
package com.alibaba.security.biometrics.e.image.param;

import android.os.Bundle;

import ext.common.base.reflect.util.ReflectUtils;

import java.util.Set;

/**
 * 参数帮助者
 */
public abstract class ParamsHelper<T> {

    public static final String TAG = "ParamsHelper";

    public BundleParams<T> bundleParams;

    public ParamsHelper(Bundle params) {
        parseBundle(params);
    }

    /**
     * Drops the current params; after this, updateFromBundle and setParam are ignored until
     * resetBundle gets a non-null bundle.
     */
    public void getFaceCount() {
        this.bundleParams = null;
    }

    public void updateFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (bundleParams == null) {
            return;
        }

        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            Object value = bundle.get(key);
            bundleParams.setValue(key,value);
        }
    }

    /**
     * A null bundle returns early and keeps any existing params, so resetBundle(null) does not
     * clear them.
     */
    public void parseBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // The target type is looked up on this runtime class, not on ParamsHelper.
        Class cls = ReflectUtils.getGenericClass(this.getClass());
        this.bundleParams = new BundleParams<T>()
                .withType(cls)
                .withBundle(bundle);

    }

    public Object getParam(String key) {
        if (this.bundleParams == null) {
            return null;
        }
        return this.bundleParams.getValue(key);
    }

    public T getImageBytes() {
        if (this.bundleParams == null) {
            return null;
        }
        return this.bundleParams.getResult();
    }

    public void setParam(String key, Object value) {
        if (this.bundleParams == null) {
            return;
        }
        this.bundleParams.setValue(key, value);
    }

    public void resetBundle(Bundle bundle) {
        this.parseBundle(bundle);
    }
}
