package edu.cmu.hcii.problemreports;

import java.util.Vector;

/**
 * One row of a table: the values of its columns, and the sentence in its last column.
 */
public class Row {

   private Table table;
   private Vector<String> values;
   private Sentence sentence;
   
   public Row(Table table, String line) {
      this.table = table;
      values = new Vector<String>();
      
      // Split the line at each comma outside quotes; a quoted field doubles its quotes.
      String field = null;
      boolean quoted = false;
      int start = 0;
      for(int i=0; i<=line.length(); i++) {
         if(i == line.length() || (line.charAt(i) == ',' && !quoted)) {
            field = line.substring(start, i);
            start = i+1;
            
            // Trim quotes, merge quotes
            String value = field;
            if(value.startsWith("\"") && value.endsWith("\"")) value = value.substring(1,value.length()-1);
            values.add(value.replaceAll("\"\"", "\""));
         }
         else if(line.charAt(i) == '"') quoted = !quoted;
      }
      
      // The last field, as read, is the sentence; Sentence trims and merges its quotes itself.
      sentence = new Sentence(this, field);
      
   }
   
   public Sentence getSentence() { return sentence; }
   
   public String getValueInColumnNamed(String name) {
      int column = table.getNumberOfColumnNamed(name);
      if(column == -1) return null;
      return values.get(column);
   }
   
}
