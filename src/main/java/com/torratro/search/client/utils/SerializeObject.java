/*
 * Saves objects as JSON text in private app files and loads them back with Gson. save serializes
 * the object and passes the text to writeText. load reads the text through readText and parses it
 * into the class the caller gives. The file name is the only link between the two, so a save and a
 * load must use the same name and a matching class.
 */
package com.torratro.search.client.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Streams;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.lang.reflect.Type;

public class SerializeObject {
    public static void save(Context context, String name, Object json) {
        String jsonStr;
        Gson parser=new Gson();
        // A null object is stored as the JSON literal null, not skipped.
        if(json==null){
            JsonNull jsonNull=JsonNull.INSTANCE;
            StringWriter writer=new StringWriter();
            try {
                parser.toJson(jsonNull, parser.newJsonWriter(Streams.writerForAppendable(writer)));
            } catch (IOException e) {
                // The checked IOException is rethrown wrapped in JsonIOException.
                throw new JsonIOException(e);
            }
            jsonStr=writer.toString();
        }else{
            StringWriter writer=new StringWriter();
            try {
                // Serializing by the runtime class includes subclass fields. Generic type
                // arguments are not kept, though, so a load of a List gets no element type.
                parser.toJson(json, json.getClass(), parser.newJsonWriter(Streams.writerForAppendable(writer)));
            } catch (IOException e) {
                throw new JsonIOException(e);
            }
            jsonStr=writer.toString();
        }
        writeText(context, jsonStr, name);
    }

    /**
     * Returns null when parsing throws JsonSyntaxException. Other exceptions propagate.
     */
    public static <T> T load(Context context, String name, Class jsonClass){

       String text= readText(context, name);
        try {
            Gson parser=new Gson();
            // The raw Class is cast to Type, so T is unchecked, and a mismatch only shows up where
            // the caller uses the result.
            return parser.fromJson(text, (Type) jsonClass);
        }catch (JsonSyntaxException ex){
            return null;
        }
    }

    public static String readText(Context context,String fileName) {
        StringBuffer strBuffer = new StringBuffer();
        FileInputStream is;
        try {
            is=context.openFileInput(fileName);
            if (is != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String readString;
                // readLine drops line breaks, so multi-line content is joined into one line before
                // it is parsed.
                while ((readString = reader.readLine()) != null) {
                    strBuffer.append(readString);
                }
                is.close();
            }
        }catch(FileNotFoundException ex){
            try {
                // A missing file is created empty, so this read returns "" and later reads find
                // the file.
                context.openFileOutput(fileName,Context.MODE_PRIVATE).close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }catch (IOException e){

        }
        return strBuffer.toString();
    }


    /**
     * The file is opened in MODE_PRIVATE, which replaces any earlier content.
     */
    public static void writeText(Context context,String text,String fileName){
        FileOutputStream fout=null;
        try {
            fout= context.openFileOutput(fileName, Context.MODE_PRIVATE);
            // The writer encodes with the platform default charset.
            OutputStreamWriter sw =new OutputStreamWriter(fout);
            try{
                sw.write(text);
                sw.flush();
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                try {
                    // Closing the writer also closes fout. If this close throws, the method
                    // returns before reaching the close below.
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                if(fout!=null)
                    fout.close();
            }
        }catch (Exception ex){
            // A failure to open the file is only logged, so save gives the caller no sign that
            // nothing was written.
            ex.printStackTrace();
        }
    }
}
