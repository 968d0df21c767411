/*
 * Static JSON helpers that share one lazily created libGDX Json and one JsonReader. getObject
 * parses text into a JsonValue tree, getJSONObject builds an instance of a given class, and
 * getJSON writes a Base object as standard JSON. dispose drops both instances, and the next call
 * creates them again.
 */
package common;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import model.Base;

public abstract class TelsatraJSON
{
    private static Json json;
    private static JsonReader jsonReader;

    /**
     * Cria um objeto JsonValue através de uma String
     */
    public static JsonValue getObject(String value)
    {
        if(jsonReader == null)
        {
            jsonReader = new JsonReader();
        }
        return jsonReader.parse(value);
    }

    /**
     * Retorna um objeto através de um JSON
     */
    public static <T> T getJSONObject(Class classe, String value)
    {
        // The cast is unchecked, so T must match classe. A mismatch fails at the caller's
        // assignment, not here.
        return (T) getJson().fromJson(classe, value);
    }

    /**
     * Retorna um JSON através de um objeto
     */
    public static String getJSON(Base variavel)
    {
        // The argument is changed in place: its CLASS is set to the runtime class's full name
        // before it is serialised.
        variavel.setCLASS(variavel.getClass().getName());
        return getJson().toJson(variavel);
    }

    public static void dispose()
    {
        jsonReader = null;
        json = null;
    }

    private static Json getJson()
    {
        if(json == null)
        {
            json = new Json();
            // The json output type writes quoted names, where libGDX's default is minimal output.
            json.setOutputType(JsonWriter.OutputType.json);
        }
        return json;
    }

}
