/*
 * Loads one or more comma-separated files into a single Table, prints a summary of its columns and
 * row count, then runs an interactive loop that reads command lines from standard input and
 * dispatches on the first token. Most commands first narrow the table with field="regex" tokens,
 * turned into FieldExpression filters. They then sample sentences, count words through a
 * WordQuery, tally a field's values, match tag sequences or list tags. Results go to standard
 * output, while prompts, progress and usage text go to standard error.
 */
import edu.cmu.hcii.problemreports.Analyzer;
import edu.cmu.hcii.problemreports.FieldExpression;
import edu.cmu.hcii.problemreports.Row;
import edu.cmu.hcii.problemreports.Sentence;
import edu.cmu.hcii.problemreports.Table;
import edu.cmu.hcii.problemreports.Tags;
import edu.cmu.hcii.problemreports.Word;
import edu.cmu.hcii.problemreports.WordQuery;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Analyze {
   
   public static final void main(String args[]) {
      if(args.length < 1) {
         System.err.println("You must supply at least one csv file to analyze.");
         System.exit(0);
      }
      
      // The first file's header row defines the columns; for each later file addRows reads and
      // discards its header, so later files must list the same columns in the same order for
      // values to line up.
      Table table = new Table(new File(args[0]));
      for(int i=1; i<args.length; i++) {
         table.addRows(new File(args[i]));
      }
      System.err.println("");
      System.err.println("Read " + args[0]);
      System.err.println(table.getColumnCount() + " columns:");
      System.err.println(table.getCommaSeparatedColumns());
      System.err.println(table.getRowCount() + " rows");
      System.err.println("");
      
      
      readEvalPrint(table);
   }

   public static void readEvalPrint(Table table) {
      String input = "";
      try {
         System.err.print("\n\n\n> ");
         char c = ' ';
         int read;
         while((read = System.in.read()) != -1) {
            c = (char)read;
            if(c == '\n') {
               System.err.println("");
               // Trimming also drops a carriage return left by CRLF line endings, and splitting an
               // empty string still yields one empty token, so args[0] always exists.
               input = input.trim();
               String[] args = input.split("\\s");
               if(args[0].equalsIgnoreCase("q")) System.exit(0);
               else if(args[0].startsWith("s") ) {
                  if(args.length >= 3) {
                     int seed = Integer.parseInt(args[1]);
                     int n = Integer.parseInt(args[2]);
                     Vector<FieldExpression> expressions = extractFieldExpressions(args);
                     sample(System.out, table.filter(expressions), seed, n);
                  }
                  else System.err.println("s seed count");
               }
               else if( args[0].equals("w") ) {
                  
                  String sort = "count";
                  boolean expand = false;
                  
                  // Parse the extra info
                  Vector<FieldExpression> expressions = new Vector<FieldExpression>();
                  for(int i=1; i<args.length; i++) {
                     String arg = args[i];
                     if(arg.equals("+")) expand = true;
                     else if(arg.equals("-")) expand = false;
                     else if(arg.matches("count|tag|word")) sort = arg;
                     else if(arg.matches("[a-zA-Z]+=\".*\"")) {
                        // A split limit of two keeps any '=' inside the regex, and the substring
                        // strips the quotes: kind="a=b" becomes field kind with regex a=b. A
                        // quoted regex containing whitespace was already broken into several
                        // tokens and lands in the "Don't understand" branch.
                        String[] nameValue = arg.split("=", 2);
                        expressions.add(new FieldExpression(nameValue[0], nameValue[1].substring(1, nameValue[1].length()-1)));
                        System.err.println("Parsing " + arg);
                     }     
                     else System.err.println("Don't understand " + arg);
                  }
                  
                  Table filtered = table.filter(expressions);
                  
                  wordQuery(filtered, expressions, sort, expand);
                  
               }
               else if(args[0].equals("f")) {
                 if(args.length >= 2) {
                    // args[1] is the field to tally, but the filter scan looks at every token, so
                    // a second token shaped like name="..." is read both as the field name and as
                    // a filter.
                    Table filtered = table.filter(extractFieldExpressions(args));
                    frequency(System.out, filtered, args[1]);
                 }
                 else {
                    System.err.println("f only takes one argument, the field name you want.");
                 }
                  
               }
               else if(args[0].equals("c")) {
                  System.err.println(table.getCommaSeparatedColumns());
               }
               else if(args[0].equals("r") && args.length < 2) {
                  System.err.println("r \"regex\"");
               }
               else if(args[0].equals("r")) {
                  // The first and last characters are dropped as quotes whether or not they are
                  // quotes, and the pattern runs over every row of the full table with no field
                  // filtering.
                  String regex = args[1].substring(1, args[1].length()-1);
                  Pattern pattern = Pattern.compile(regex);
                  
                  for(Row row : table) {
                     // matches() must cover the whole tag sequence, and each tag in it is followed
                     // by '-': for tags DT NN VBZ the subject is "DT-NN-VBZ-", so .*NN-VBZ-
                     // matches but .*NN-VBZ does not.
                     Matcher matcher = pattern.matcher(row.getSentence().toTagSequence());
                     if(matcher.matches()) {
                        if(matcher.groupCount() > 0) System.err.println("Group is " + matcher.group(1));
                        System.out.println(row.getSentence().toUntaggedString());
                     }
                  }
               }
               else if(args[0].equals("g")) {
         
                  Vector<FieldExpression> expressions = extractFieldExpressions(args);
                  Table matches = table.filter(expressions);
                  for(Row row : matches) {
                     System.out.println(row.getSentence().toUntaggedString());
                  }
               }
               else if(args[0].equals("t")) {
                  for(String[] tag : Tags.tags) {
                     System.out.println(tag[0] + "\t" + tag[1]);
                  }
               }
               else if(input.equals("") || input.matches("h|\\?|help")) {
                  System.err.println("q                                          \t\tQuit this analysis program");
                  System.err.println("c                                          \t\tShow the column names");
                  System.err.println("w [field=\"regex\"]* [count|tag|word] [-|+]\t\tQuery words");
                  System.err.println("s seed count [field=\"regex\"]*            \t\tSample [count] number of descriptions");
                  System.err.println("f field [field=\"regex\"]*                 \t\tShow the frequency of values in [field]");
                  System.err.println("r [field=\"regex\"]*                       \t\tQuery rows");
                  System.err.println("g [field=\"regex\"]*                       \t\tGet sentences whose rows match...");
                  System.err.println("t \t\t\t\t\t                     \t\tPrint the part of speech tags used...");
                  
               }
               input = "";
               System.err.print("\n> ");
            }
            else
               input += c;
         }
         return;
      }
      catch (IOException e) {
         System.err.println("Error reading input");
         return;
      }
   }
   
   /**
    * Keeps, in order, every token of the form letters="...", split at the first '=' with the outer
    * quotes stripped; all other tokens are skipped. An empty result makes Table.filter keep every
    * row.
    */
   private static Vector<FieldExpression> extractFieldExpressions(String[] args) {
      Vector<FieldExpression> expressions = new Vector<FieldExpression>();
      for(String arg : args) {
         if(arg.matches("[a-zA-Z]+=\".*\"")) {
            String[] nameValue = arg.split("=", 2);
            expressions.add(new FieldExpression(nameValue[0], nameValue[1].substring(1, nameValue[1].length()-1)));
         }      
      }
      return expressions;
   }
   
   /**
    * Draws n distinct rows in turns over the values of the project column, one row per project per
    * turn, so large projects do not crowd out small ones. frequency prints the project tally and
    * supplies each project's remaining budget, and a project at zero is skipped. Example, with A
    * first in key order: A has 2 rows, B has 5, and n=5 gives A, B, A, B, then B again.
    */
   public static void sample(PrintStream stream, Table table, int seed, int n) {
      Hashtable<String, Integer> projectTable = frequency(stream, table, "project");
      Vector<String> projects = new Vector<String>();
      for(String project : projectTable.keySet()) 
         projects.add(project);

      stream.println("Sampling " + n + " sentences from " + table.getRowCount() + " rows equally from...");
      
      HashSet<Integer> rowsSampled = new HashSet<Integer>();
      
      if(n > table.getRowCount()) {
         stream.println("Can't sample more rows than there are rows in the table!");
         return;
      }
      
      int project = 0;
      Random generator = new Random(seed);
      while(n > 0) {
         
         // Sample a row.
         int randomRow = generator.nextInt(table.getRowCount());
         
         // Skip the projects whose rows have all been sampled.
         while(projectTable.get(projects.get(project)) == 0) project = (project + 1) % projects.size();
         
         // If we've already sampled that row or the row doesn't correspond to the project we're looking for,
         // try again.
         while(rowsSampled.contains(randomRow) || !table.getRow(randomRow).getValueInColumnNamed("project").equals(projects.get(project))) {
            // Indices are drawn from the whole table until one is unused and belongs to the
            // current project, so a project with few rows in a large table can take many draws.
            randomRow = generator.nextInt(table.getRowCount());
         }
         
         // Store the row index we sampled.
         rowsSampled.add(randomRow);
         // Decrementing the budget is what lets the skip loop above pass over projects with no
         // rows left.
         projectTable.put(projects.get(project), projectTable.get(projects.get(project)) - 1);
         
         // Show the entry for the row.
         stream.println(table.getRow(randomRow).getSentence().toUntaggedString());
         
         // Next project.
         n--;
         project = (project + 1) % projects.size();
         
      }
   }

   private static void wordQuery(Table table, Vector<FieldExpression> expressions, String sortBy, boolean expand) {
      
      System.out.println("Querying...");
      System.out.println("\t- " + (expand ? "expanding" : "collapsing") + " sentence instances");
      System.out.println("\t- sorting by " + sortBy);
      for(FieldExpression expression : expressions)
         System.out.println("\t- " + expression.fieldName + " must match " + expression.pattern);
      System.out.println("");
   
      // A sample analyzer that prints out every word and tag.
      Analyzer printAnalyzer = new Analyzer() {
         public void analyze(Sentence s, Word w) {
            System.err.println(w);
         }
      };
      
      WordQuery query = new WordQuery(expressions);
      
      int i=0;
      System.out.println("Analyzing " + table.getRowCount() + " sentences...");
      System.out.println("0%..............................................................................................100%");
      for(Row row : table) {
         i++;
         row.getSentence().analyze(query);
         // The row-count test comes first because below 100 rows the step rowCount/100 is zero and
         // i%0 would throw ArithmeticException; with 250 rows the step is 2, giving 125 marks, not
         // 100.
         if(table.getRowCount() >= 100 && i%(table.getRowCount()/100)==0) System.err.print(">");
      }
      System.out.println("");
        
      query.getResult(sortBy, expand).print();
   }

   /**
    * Counts the rows holding each distinct value of the field, leaving out null values, and prints
    * the counts in key order. It returns the map so that sample can reuse it as per-project
    * budgets.
    */
   private static Hashtable<String, Integer> frequency(PrintStream stream, Table table, String field) {
      
      Hashtable<String, Integer> freq = new Hashtable<String, Integer>(table.getRowCount());
      for(Row row : table) {
         String value = row.getValueInColumnNamed(field);
         if(value != null) {
            if(freq.containsKey(value)) {
               freq.put(value, freq.get(value)+1);
            }
            else {
               freq.put(value, 1);
            }
         }
      }
      stream.println("");
      stream.println(table.getRowCount() + " rows");
      stream.println(freq.size() + " unique values for field " + field);
      for(String key : freq.keySet()) {
         stream.println(freq.get(key) + "\t\t" + key);
      }
      return freq;
   }

}
