/*
 * Base fragment that inflates the subclass's layout, builds its presenter and model by reflection
 * from the two type arguments, then runs the subclass's setup hooks in a fixed order; it also
 * offers shortcuts for starting an activity.
 */
package app.common.main.base;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of a fragment with a presenter and a model, both made from the subclass's type arguments.
 * When the view is made: the layout, then attachPresenter, initViews and initData.
 */
public abstract class BaseMvpFragment<P, M> extends Fragment {

    protected View rootView;
    protected P mPresenter;
    protected M mModel;

    public abstract int getLayoutId();

    public abstract void attachPresenter();

    public abstract void initViews();

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, since the fragment system adds the returned view to the container.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // The direct subclass must extend this class with concrete type arguments, presenter first
        // then model; a raw subclass has no ParameterizedType superclass and this cast fails.
        Type[] args = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        mPresenter = newInstance(args[0]);
        mModel = newInstance(args[1]);
        attachPresenter();
        initViews();
        initData();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Type type) {
        try {
            // Each type needs an accessible no-argument constructor; otherwise view creation fails
            // with IllegalStateException.
            return ((Class<T>) type).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type, e);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
