/*
 * Holds app-wide edition settings in static fields. Call init first: it sets them from the package
 * name, and until then the getters return the defaults.
 */
package bribebex.chordbook;

import android.content.Context;

public class AppConfig {
    private static boolean versionPro = false;

    private static String jazzFolder = "NewJazz/";

    public static String getJazzFolder() {
        return jazzFolder;
    }

    public static boolean isVersionPro() {
        return versionPro;
    }

    public static void init(Context context){
        String packageName = context.getPackageName();
        if(packageName.equals("bribebex.chordbook")){
            versionPro = true;
        }else{
            jazzFolder = "Jazzlite/";
        }
    }

}
