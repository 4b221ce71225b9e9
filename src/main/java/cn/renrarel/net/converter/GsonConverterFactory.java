package cn.renrarel.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import i6.a_2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Objects;

import q8.i0_2;
import q8.k0_2;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Convert API request callback data
 */

public final class GsonConverterFactory extends Converter.Factory {

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(Gson gson) {
        Objects.requireNonNull(gson, "gson == null");
        return new GsonConverterFactory(gson);
    }


    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<k0_2, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.e(new a_2<>(type));
        return new GsonResponseBodyConverter<>(gson, adapter);
    }


    @Override
    public Converter<?, i0_2> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[]
            methodAnnotations, Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.e(new a_2<>(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }
}
