package cn.renrarel.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import q8.b0_2;
import q8.i0_2;

import retrofit2.Converter;

import s8.d_2;
import s8.e_2;

/**
 * Transfer the Java object that needs to be transferred to the JSON for return to the data format of the request interface
 */
final class GsonRequestBodyConverter<T> implements Converter<T, i0_2> {
    private static final b0_2 MEDIA_TYPE = b0_2.a_2.b("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson           gson;
    private final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }
    @Override
    public i0_2 convert(T value) throws IOException {
        d_2 buffer = new d_2();
        OutputStreamWriter writer = new OutputStreamWriter(new e_2(buffer), UTF_8);
        JsonWriter jsonWriter = new JsonWriter(writer);
        jsonWriter.setSerializeNulls(false);
        adapter.c(jsonWriter, value);
        jsonWriter.close();
        return i0_2.create(MEDIA_TYPE, buffer.h());
    }
}
