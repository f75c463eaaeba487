/*
 * Checks that a CSV line is split at commas outside quotes, that surrounding quotes are trimmed
 * and doubled quotes merged, and that the last field becomes the sentence.
 */
package edu.cmu.hcii.problemreports;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

public class RowTest {

   @Test
   public void splitsAtCommasOutsideQuotesAndMergesDoubledQuotes() {
      Table table = new Table(new Vector<String>(Arrays.asList("id", "project", "text")), new Vector<Row>());
      // The project field keeps its quoted comma as one value.
      Row row = new Row(table, "7,\"web, \"\"beta\"\"\",\"say/VB \"\"hi\"\"/UH ,/, ok/UH\"");
      assertEquals("7", row.getValueInColumnNamed("id"));
      assertEquals("web, \"beta\"", row.getValueInColumnNamed("project"));
      assertEquals("say/VB \"hi\"/UH ,/, ok/UH", row.getValueInColumnNamed("text"));
      assertEquals("say \"hi\" , ok", row.getSentence().toUntaggedString());
   }

}
