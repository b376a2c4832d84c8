// Stand-in for the platform's template transform: a template naming map keys, filled from a map.
package com.ralnoro.util.transforms;

import java.util.Map;

public class MapToTemplateStringTransform implements TransformInterface {

    private String templateText;

    /** @param templateText text in which each name (letters, digits, _) that is a key is replaced */
    public MapToTemplateStringTransform(String templateText) {
        this.templateText = templateText;
    }

    public void setTemplateText(String templateText) {
        this.templateText = templateText;
    }

    /**
     * Fills the template from a map whose keys are upper case: each name in the template whose
     * upper-cased form is a key is replaced by the key's value ("" for null); other text stays.
     * E.g. "colA, colB" with {COLA=1, COLB=x} gives "1, x".
     */
    public Object transform(Object o) {
        Map map = (Map) o;
        String t = templateText == null ? "" : templateText;
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < t.length()) {
            char c = t.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_') {
                int j = i;
                while (j < t.length() && (Character.isLetterOrDigit(t.charAt(j)) || t.charAt(j) == '_'))
                    j++;
                String name = t.substring(i, j);
                String key = name.toUpperCase();
                if (map != null && map.containsKey(key)) {
                    Object v = map.get(key);
                    sb.append(v == null ? "" : v.toString());
                } else {
                    sb.append(name);
                }
                i = j;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }
}
