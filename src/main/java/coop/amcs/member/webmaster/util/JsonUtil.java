package coop.amcs.member.webmaster.util;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

/**
 * JsonUtil is for converting a java object to JSON string and a JSON string to java object.
 */


public class JsonUtil<T> {

    private ObjectMapper mapper;

    public JsonUtil() {
        this.mapper = new ObjectMapper();
        // Registers any Jackson modules found on the classpath, so types they support convert
        // without extra setup.
        this.mapper.findAndRegisterModules();
    }

    //Method to convert object to a JSON string
    public String getJsonString(T obj) {
        // On failure this returns an empty string instead of throwing, so callers should check for
        // it.
        String jsonString = "";

        try {
            jsonString = mapper.writeValueAsString(obj);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        return jsonString;
    }

    //Method to convert object to a key-value map
    public Map<String, Object> getKeyValuePair(T obj) {
        // Stays null if the conversion fails.
        Map<String, Object> respKeyValuePair = null;

        try {
            respKeyValuePair = mapper.convertValue(obj, Map.class);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        return respKeyValuePair;
    }


    //Method to parse JSON text as string and convert it to an object
    public T parseJsonString(String jsonText, Class<T> clazz) throws JsonParseException {
        // Text that is malformed or does not fit clazz is reported as the declared exception.
        T obj = null;

        try {
            obj = mapper.readValue(jsonText, clazz);
        } catch (Exception e) {
            throw new JsonParseException(null, e.getMessage(), e);
        }

        return obj;
    }

    //Method to parse Map and convert it to an object
    public T parseKeyValuePair(Map<String, Object> keyValPair, Class<T> clazz) throws JsonParseException {
        T obj = null;

        try {
            // The map is written to JSON and read back, so it goes through the same mapping rules
            // as text input.
            obj = mapper.readValue(mapper.writeValueAsString(keyValPair), clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return obj;
    }

    //Method to parse JSON text and convert it to a Java object list
    public List<T> parseListJsonString(String jsonText, Class<T> clazz) throws JsonParseException {
        List<T> list = null;

        try {
            // A collection type carries the element class; List.class alone would give a list of
            // maps.
            list = mapper.readValue(jsonText, mapper.getTypeFactory().constructCollectionType(List.class,clazz));
        } catch (Exception e) {
            throw new JsonParseException(null, e.getMessage(), e);
        }

        return list;
    }

    //Method to parse Map and convert it to a Java object list
    public List<T> parseListKeyValuePair(List<Map<String, Object>> keyValPair, Class<T> clazz) throws JsonParseException {
        List<T> list = null;

        try {
            list = mapper.readValue(mapper.writeValueAsString(keyValPair), mapper.getTypeFactory().constructCollectionType(List.class,clazz));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

}
