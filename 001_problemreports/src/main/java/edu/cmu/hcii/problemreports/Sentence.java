/*
 * Parses one line of space-separated word/tag tokens into Word objects, keeping a link back to its
 * Row. It renders the words with tags, without tags, or as a tag sequence, and hands each word in
 * order to an Analyzer.
 */
package edu.cmu.hcii.problemreports;

import java.util.Vector;

public class Sentence {

   private Vector<Word> words;
   private Row row;
   private String tagSequence = null;
   
   public Sentence(Row row, String line) {
      words = new Vector<Word>();
      this.row = row;
                  
      // Trim quotes, merge quotes
      if(line.startsWith("\"") && line.endsWith("\"")) line = line.substring(1,line.length()-1);
      // Doubled quotes are CSV escaping for a single quote character, so they collapse after the
      // outer pair is removed.
      line = line.replaceAll("\"\"", "\"");

      
      // Split the line into words/tags
      String[] wordTags = line.split("\\s");

      // Create a word/tag pair for each word/tag.
      for(String word : wordTags) {
         words.add(new Word(this, word));
      }   
           
   }
   
   public String toString() {
      String result = "";
      for(Word word : words)
         result += word + " ";
      return result.trim(); 
   }
   
   public String toUntaggedString() {
      String result = "";
      for(Word word : words)
         result += word.word + " ";
      return result.trim(); 
   }
   
   /**
    * Every tag is followed by '-', so "the/DT dog/NN" gives "DT-NN-", and an untagged word adds a
    * bare '-'.
    */
   public String toTagSequence() {
      String tags = "";
      for(Word word : words)
         tags += word.tag + "-";
      return tags;
   }
   
   public void analyze(Analyzer a) {
      for(Word word : words)
         a.analyze(this, word);
   }
   
   public Row getRow() { return row; }
   
}
