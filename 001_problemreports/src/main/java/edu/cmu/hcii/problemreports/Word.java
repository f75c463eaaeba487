/*
 * Splits a token at '/', taking the last piece as the tag and rejoining the rest as the word, so
 * "and/or/CC" gives word "and/or" and tag "CC". A token with no usable tag keeps its whole text
 * with an empty tag. Equality and hashing ignore case in both parts.
 */
package edu.cmu.hcii.problemreports;

public class Word {

   public String word;
   public String tag;
   public Sentence sentence;
   
   public Word(Sentence s, String wordTag) {
      sentence = s;
      // split drops trailing empty pieces, so "x/" yields one piece and falls to the else branch,
      // keeping "x/" untrimmed with an empty tag.
      String[] split = wordTag.trim().split("/");
      if(split.length >= 2) {
         tag = split[split.length-1];
         word = split[0];
         for(int i=1; i<split.length-1; i++) {
            word += "/" + split[i];
         }
         
         // Only tags starting with NN keep their case: "Java/NNP" stays, while "Save/VB" becomes
         // "save".
         if(!tag.matches("NN.*")) word = word.toLowerCase();
    
      }
      else {
         word = wordTag;
         tag = "";
      }
   }
   
   public String toString() {
      return word + "/" + tag;
   }
   
   public Sentence getSentence() {
      return sentence;
   }
   
   public boolean equals(Object o) {
      if(!(o instanceof Word)) return false;
      if(!this.word.equalsIgnoreCase(((Word)o).word)) return false;
      if(!this.tag.equalsIgnoreCase(((Word)o).tag)) return false;
      return true;
   }
   
   /**
    * Lower-casing both parts keeps the hash consistent with the case-insensitive equals.
    */
   public int hashCode() {
      return word.toLowerCase().hashCode()*32+tag.toLowerCase().hashCode();
   }
   
   
}
