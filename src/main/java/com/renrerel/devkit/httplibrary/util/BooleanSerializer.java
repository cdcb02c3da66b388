/*
 * Gson adapter for Boolean fields, registered as both the serializer and the deserializer.
 */
package com.renrerel.devkit.httplibrary.util;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * 布尔字段的 Gson 转换：写成 1/0，读取时 1/0、"1"/"0" 与 true/false 都可以
 */
public class BooleanSerializer implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

   @Override
   public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
      return new JsonPrimitive(src ? 1 : 0);
   }

   @Override
   public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
      JsonPrimitive primitive = json.getAsJsonPrimitive();
      // Checks run in order: a JSON boolean first, then any number, where only 0 reads false and 2
      // reads true, then a string.
      if (primitive.isBoolean()) {
         return primitive.getAsBoolean();
      }
      if (primitive.isNumber()) {
         // getAsInt truncates, so 0.5 becomes 0 and reads false.
         return primitive.getAsInt() != 0;
      }
      String value = primitive.getAsString();
      // Only "true" in any letter case or exactly "1" gives true, so "0", "yes" and " 1" all read
      // false.
      return "true".equalsIgnoreCase(value) || "1".equals(value);
   }
}
