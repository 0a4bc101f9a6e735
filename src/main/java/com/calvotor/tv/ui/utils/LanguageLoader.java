/*
 * Converts between language display names, ISO language codes and the LanguageSupport enum, and
 * applies a chosen language to Android resources. The name list, SupportedLanguageCode and the
 * enum share one order, so a position in one means the same language in the others. SetLocale and
 * updateConfig build a Locale via createLocale, set it as the JVM default and push it into the
 * resource configuration. SetLocale needs mainActivity assigned first and can restart that
 * activity.
 */
package com.calvotor.tv.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageLoader {

    /**
     * Retorna una lista con los nombres de los lenguajes posibles.
     *
     * @return Lista con nombres
     */
    public static List<String> getListStrLanguageName(){
        // The order must match the enum constants, because fromStrToLangCode turns an index in
        // this list into an enum ordinal.
        return new ArrayList<String>() {{
            add("English");
            add("Français");
            add("Italiano");
            add("Deutsch");
            add("Castellano");
            add("Português do Brasil");
            add("Русский");
        }};
    }

    /**
     * Same order as the enum and the name list; "pt" is widened to the Brazilian variant in
     * createLocale.
     */
    public static String[] SupportedLanguageCode = new String[]{"en", "fr", "it", "de", "es", "pt", "ru"};


    public static LanguageSupport fromStrToLangCode(String str){
        List<String> list = getListStrLanguageName();
        // indexOf compares with equals, so the name must match exactly; for example "Deutsch"
        // gives 3, which is GERMAN.
        int pos = list.indexOf(str);

        // A name that is not in the list gives -1 and falls back to the device language.
        if(pos < 0 || pos >= list.size())
            return getDefaultDeviceLangCode();

        return LanguageSupport.values()[pos];
    }

    public static LanguageSupport getDefaultDeviceLangCode(){
        // Si se nos pasa un código desconocido
        // Obtenemos el default
        String localeCode = Locale.getDefault().getLanguage();
        Log.v("LanguageSupport", "Locale " + localeCode);
        // After SetLocale or updateConfig has called Locale.setDefault, this reads the language
        // they set rather than the system one; any code outside the seven supported ones becomes
        // ENGLISH.
        return getLocaleCodeToLangCode(localeCode);
    }

    public static String getLocaleCode(LanguageSupport langCode){
         if(langCode == null)
            return "en"; // Default lang

        switch (langCode){
            case FRENCH:{
                return "fr";
            }

            case ITALIAN:{
                return "it";
            }

            case GERMAN:{
                return "de";
            }

            case SPANISH:{
                return "es";
            }

            case PORTGUESE:{
                return "pt";
            }

            case RUSSIAN:{
                return "ru";
            }
        }

        // ENGLISH has no case of its own and ends up here.
        return "en";
    }

    public static LanguageSupport getLocaleCodeToLangCode(String localeCode){
        switch (localeCode){
            case "en":{
                return LanguageSupport.ENGLISH;
            }

            case "fr":{
                return LanguageSupport.FRENCH;
            }

            case "it":{
                return LanguageSupport.ITALIAN;
            }

            case "de":{
                return LanguageSupport.GERMAN;
            }

            case "es":{
                return LanguageSupport.SPANISH;
            }

            case "pt":{
                return LanguageSupport.PORTGUESE;
            }

            case "ru":{
                return LanguageSupport.RUSSIAN;
            }
        }

        // Any other code, such as "ja", falls back to ENGLISH.
        return LanguageSupport.ENGLISH;
    }

    public static String fromLangCodeToStr(LanguageSupport langCode){
        switch (langCode){
            case ENGLISH:{
                return "English";
            }

            case FRENCH:{
                return "Français";
            }

            case ITALIAN:{
                return "Italiano";
            }

            case GERMAN:{
                return "Deutsch";
            }

            case SPANISH:{
                return "Castellano";
            }

            case PORTGUESE:{
                return "Português do Brasil";
            }

            case RUSSIAN:{
                return "Русский";
            }
        }

        return "English";
    }


    // STATIC VAR
    private static Context mContextConfig = null; // Uso solo para android >= 25
    /**
     * Null until SetLocale runs on API 25 or later; it then holds the context created from the
     * updated configuration.
     */
    public static Context getContextConfig(){return mContextConfig;}
    /**
     * Must be assigned before SetLocale runs, since that method reads this activity's resources
     * and intent.
     */
    public static Activity mainActivity;


    public static Locale createLocale(LanguageSupport langCode){
        String localeCode = LanguageLoader.getLocaleCode(langCode);
        Locale locale = new Locale(localeCode);

        // Portuguese gets the BR region, giving pt_BR so that region-specific resources are
        // picked; the other languages carry no region.
        if(langCode == LanguageSupport.PORTGUESE) {
            locale = new Locale(localeCode, "BR");
        }

        return locale;
    }

    public static void updateConfig(Context wrapper){
        // The language comes from the stored player profile rather than a parameter, so the
        // profile must already hold the choice.
        Locale locale = createLocale(PlayerProfile.Instance().getCurrentLanguage());
        Locale.setDefault(locale);

        Configuration configuration = wrapper.getResources()
                .getConfiguration();

        configuration.setLocale(locale);

        // Both branches update the existing resources in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            wrapper.createConfigurationContext(configuration);
            wrapper.getResources().updateConfiguration(configuration,
                    wrapper.getResources().getDisplayMetrics());
        } else {
            wrapper.getResources().updateConfiguration(configuration,
                    wrapper.getResources().getDisplayMetrics());
        }
    }

    /**
     * Update de la configuración local de la app
     * @param langCode Nuevo código de lenguaje al que aplicar
     * @param shouldRestart Boolean indicando si se debe reiniciar la app por el cambio
     */
    public static void SetLocale(LanguageSupport langCode, boolean shouldRestart){
        Locale locale = createLocale(langCode);
        Locale.setDefault(locale);

        Resources resources = mainActivity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.setLocale(locale);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
        {
            // Kept for getContextConfig; the shared resources are still updated on the next line
            // so existing lookups also see the new locale.
            mContextConfig = mainActivity.createConfigurationContext(conf);
            resources.updateConfiguration(conf, dm);

        }
        else
        {

            resources.updateConfiguration(conf, dm);
        }


        if (shouldRestart){
            // Reuses the activity's own launch intent so the same screen is rebuilt; finish then
            // removes the old instance, which still shows the previous language.
            Intent refresh = mainActivity.getIntent();
            refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainActivity.startActivity(refresh);

            mainActivity.finish();
        }
    }

    public enum LanguageSupport{
        ENGLISH,
        FRENCH,
        ITALIAN,
        GERMAN,
        SPANISH,
        PORTGUESE,
        RUSSIAN
    }

}
