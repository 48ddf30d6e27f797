/*
 * A single-method callback whose back receives one value of type T.
 */
package callback;

/**
 * 通用回调；Java 接口，参数可空可不空
 */
public interface Callback<T> {
    void back(T t);
}
