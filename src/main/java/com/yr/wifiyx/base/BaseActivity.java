/*
 * Base activity that sets the layout and, when the subclass gives type arguments, builds presenter
 * and model by reflection in onCreate; setupPage then runs the subclass's hooks in a set order.
 */
package com.yr.wifiyx.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the tool screens. The presenter and model are made from the subclass's type arguments
 * when it gives them; the subclass starts the page with {@link #setupPage()}.
 */
public abstract class BaseActivity<P, M> extends Activity {

    public P presenter;
    public M model;
    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is set before the subclass calls setupPage, so the hooks can look up views.
        setContentView(getLayoutId());
        Type type = getClass().getGenericSuperclass();
        // A raw subclass, such as PhoneCoolingActivity, has a plain Class superclass, so presenter
        // and model stay null.
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            presenter = newInstance(args[0]);
            model = newInstance(args[1]);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Type type) {
        try {
            // Each type argument needs a no-argument constructor, or onCreate fails with
            // IllegalStateException.
            return ((Class<T>) type).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type, e);
        }
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public void initPresenter() {
    }

    public void initListener() {
    }

    public void reportPageLoad() {
    }

    /**
     * Call once, after super.onCreate; initPresenter precedes initView, and initData comes after
     * the listeners are set.
     */
    public void setupPage() {
        initPresenter();
        initView();
        initListener();
        initData();
        reportPageLoad();
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
