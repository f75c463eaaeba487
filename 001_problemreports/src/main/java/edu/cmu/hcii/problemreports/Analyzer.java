package edu.cmu.hcii.problemreports;

/** 
 * Goes through each word/tag in a corpus and calls the analyze method so we can collect counts, etc.
 **/
public abstract class Analyzer {
   
   /**
    * Sentence.analyze calls this once per word, in sentence order.
    */
   public abstract void analyze(Sentence s, Word w);

}
