/*
 * Converts Retrofit bodies with the given Gson, except that String is handled as raw text in both
 * directions. A String response is read as plain text, and any other type is parsed by Gson's
 * adapter for that type. A String request body is sent unchanged, labelled JSON when its trimmed
 * text starts with a brace or bracket and plain text otherwise. Any other request type is
 * serialised by Gson to UTF-8 JSON.
 */
package com.seltanex.soltefen.network.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Gson converter for Retrofit that sends String bodies and parts raw (not as a quoted JSON
 * string) and reads a String response as its plain text.
 */
public final class GsonConverterFactory extends Converter.Factory {
    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");
    private static final MediaType TEXT = MediaType.get("text/plain; charset=UTF-8");
    private final Gson gson;

    /**
     * Private, so create is the only way to build the factory.
     */
    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only the exact String type takes the raw path; a type such as List<String> still goes to
        // Gson.
        if (type == String.class) {
            // Reads the whole body as text with no JSON unquoting, so a body that is a quoted JSON
            // string keeps its quotes.
            return (Converter<ResponseBody, String>) ResponseBody::string;
        }
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) value -> {
            try {
                return adapter.read(gson.newJsonReader(value.charStream()));
            } finally {
                // The body is closed whether the read succeeds or throws.
                value.close();
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            return (Converter<String, RequestBody>) value -> {
                // The trim only chooses the media type; the untrimmed value is what is sent. For
                // example, "  {\"a\":1}" goes as JSON with its leading spaces, and "hello" goes as
                // text/plain.
                String t = value.trim();
                return RequestBody.create(t.startsWith("{") || t.startsWith("[") ? JSON : TEXT, value);
            };
        }
        TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        return (Converter<Object, RequestBody>) value -> {
            Buffer buffer = new Buffer();
            JsonWriter writer = gson.newJsonWriter(new OutputStreamWriter(buffer.outputStream(), StandardCharsets.UTF_8));
            adapter.write(writer, value);
            // Closing the writer flushes the UTF-8 bytes into the buffer; read before this, the
            // body could be empty or cut short.
            writer.close();
            return RequestBody.create(JSON, buffer.readByteString());
        };
    }
}
