/*
 * Serializes a request object to JSON through a Gson TypeAdapter, writing UTF-8 bytes into an
 * in-memory buffer and handing them to OkHttp as an application/json body.
 */
package cn.renrarel.net.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

import okio.Buffer;

/**
 * Transfer the Java object that needs to be transferred to the JSON for return to the data format of the request interface
 */
final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Gson           gson;
    private final TypeAdapter<T> adapter;

    public GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }
    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF_8);
        JsonWriter jsonWriter = new JsonWriter(writer);
        // Fields holding null are left out of the output instead of being written as null.
        jsonWriter.setSerializeNulls(false);
        adapter.write(jsonWriter, value);
        // Closing flushes the OutputStreamWriter into the buffer; if the buffer were read before
        // this, the body could be missing its last bytes.
        jsonWriter.close();
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString());
    }
}
