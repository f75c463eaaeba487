package edu.cmu.hcii.problemreports;

import java.util.regex.Pattern;

/** A field name paired with a regular expression that the field's value must match.
  */
public class FieldExpression {
   
   public final String fieldName;
   public final Pattern pattern;
   
   public FieldExpression(String f, String r) {
      fieldName = f;
      // Compiled once here. A malformed regex throws PatternSyntaxException at construction.
      pattern = Pattern.compile(r);
   }
   
}
