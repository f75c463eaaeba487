package edu.cmu.hcii.problemreports;

import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Counts each word/tag it is given whose word and tag match the expressions named "word" and "tag",
 * and remembers the sentences it occurs in.
 */
public class WordQuery extends Analyzer {
   
   private Vector<FieldExpression> expressions;
   private Hashtable<Word, Integer> counts;
   private Hashtable<Word, Vector<Sentence>> sentences;
   
   public WordQuery(Vector<FieldExpression> expressions) {
      this.expressions = expressions;
      counts = new Hashtable<Word, Integer>();
      sentences = new Hashtable<Word, Vector<Sentence>>();
   }
   
   public void analyze(Sentence s, Word w) {
      
      // If the word or the tag doesn't match its expression, skip the word.
      for(FieldExpression expression : expressions) {
         String value = null;
         if(expression.fieldName.equals("word")) value = w.word;
         else if(expression.fieldName.equals("tag")) value = w.tag;
         if(value != null && !expression.pattern.matcher(value).matches()) return;
      }
      
      // Count the word, and remember the sentence once.
      if(counts.containsKey(w)) {
         counts.put(w, counts.get(w)+1);
         if(sentences.get(w).lastElement() != s) sentences.get(w).add(s);
      }
      else {
         counts.put(w, 1);
         Vector<Sentence> inSentences = new Vector<Sentence>();
         inSentences.add(s);
         sentences.put(w, inSentences);
      }
   }
   
   public Result getResult(final String sortBy, boolean expand) {
      Vector<Word> words = new Vector<Word>(counts.keySet());
      Collections.sort(words, new Comparator<Word>() {
         public int compare(Word a, Word b) {
            if(sortBy.equals("tag")) return a.tag.compareToIgnoreCase(b.tag);
            if(sortBy.equals("word")) return a.word.compareToIgnoreCase(b.word);
            return counts.get(b) - counts.get(a);
         }
      });
      return new Result(words, expand);
   }
   
   /** The counted words/tags in order, printed with their counts and, if expanded, their sentences.
     */
   public class Result {
      
      private Vector<Word> words;
      private boolean expand;
      
      private Result(Vector<Word> words, boolean expand) {
         this.words = words;
         this.expand = expand;
      }
      
      public void print() {
         for(Word word : words) {
            System.out.println(counts.get(word) + "\t\t" + word);
            if(expand) {
               for(Sentence sentence : sentences.get(word))
                  System.out.println("\t" + sentence.toUntaggedString());
            }
         }
      }
      
   }
   
}
