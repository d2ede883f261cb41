package com.davemorrissey.labs.subscaleview.decoder;

import androidx.annotation.NonNull;

public class a_2<T> implements DecoderFactory<T> {  // 这是一个泛型类，支持不同类型的解码器

    private Class<? extends T> a; // 存储解码器类的引用

    /**
     * Instantiate a new factory with the given class.
     * @param decoderClass The class to instantiate for each decoder.
     */
    public a_2(@NonNull Class<? extends T> decoderClass) {
        a = decoderClass;  // 构造函数接受一个 Class<? extends T> 类型的参数，并将该类存储在成员变量中
    }

    /**
     * Builds a fresh instance on each call through Class.newInstance. The class needs an
     * accessible no-argument constructor, or one of the declared exceptions is thrown.
     */
    @Override
    public T make() throws IllegalAccessException, InstantiationException {
        return a.newInstance();  // 这里直接调用 newInstance() 来反射实例化一个新的 T 对象
    }

}
