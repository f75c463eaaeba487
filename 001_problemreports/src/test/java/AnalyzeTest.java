/*
 * Tests the interactive analysis program. makeReports writes a small CSV of tagged reports to a
 * temporary file and loads it once into a shared Table before any test runs. Each test types
 * commands through run, which swaps standard input for the command text and captures standard
 * output and standard error. The tests then check the captured text: out is index 0 and err is
 * index 1. Only the q test starts a separate Java process.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.cmu.hcii.problemreports.Table;
import edu.cmu.hcii.problemreports.Tags;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs each command of Analyze on a small table of reports, as a user types them.
 */
public class AnalyzeTest {

   /**
    * The untagged sentences that the program is expected to print for rows 1 to 4 of the reports,
    * in file order.
    */
   private static final String S1 = "the crash froze the window .";
   private static final String S2 = "Crash , then the \"save\" window failed .";
   private static final String S3 = "the window opened .";
   private static final String S4 = "the menu froze .";

   /**
    * Shared by every test and set up only once, in makeReports.
    */
   private static File reports;
   private static Table table;

   @BeforeClass
   public static void makeReports() throws IOException {
      // Row 2's text is quoted because it holds a comma, and its inner quotes are doubled, as CSV
      // requires.
      reports = csv(
         "id,project,text",
         "1,alpha,the/AT crash/NN froze/VBD the/AT window/NN ./.",
         "2,beta,\"Crash/NN ,/, then/RB the/AT \"\"Save\"\"/NP window/NN failed/VBD ./.\"",
         "3,alpha,the/AT window/NN opened/VBD ./.",
         "4,beta,the/AT menu/NN froze/VBD ./.");
      // The table is built inside run so that anything it prints is captured and dropped instead
      // of reaching the console.
      run("", () -> table = new Table(reports));
   }

   /**
    * Writes each line followed by a line separator; the file is deleted when the JVM exits.
    */
   private static File csv(String... lines) throws IOException {
      File file = File.createTempFile("reports", ".csv");
      file.deleteOnExit();
      Files.write(file.toPath(), Arrays.asList(lines));
      return file;
   }

   /** Runs the program with the commands as standard input; returns standard output and standard error. */
   private static String[] run(String commands, Runnable program) {
      // The original streams are kept so the finally block can restore them even when the program
      // throws; later tests depend on that.
      InputStream in = System.in;
      PrintStream out = System.out, err = System.err;
      ByteArrayOutputStream outBytes = new ByteArrayOutputStream(), errBytes = new ByteArrayOutputStream();
      System.setIn(new ByteArrayInputStream(commands.getBytes()));
      // Autoflush is on, so every println reaches the byte buffer straight away.
      System.setOut(new PrintStream(outBytes, true));
      System.setErr(new PrintStream(errBytes, true));
      try {
         program.run();
      }
      finally {
         System.setIn(in);
         System.setOut(out);
         System.setErr(err);
      }
      return new String[] { outBytes.toString(), errBytes.toString() };
   }

   private static String[] run(String commands) {
      return run(commands, () -> Analyze.readEvalPrint(table));
   }

   /**
    * Splitting drops trailing empty strings, so a final newline does not count as a line; n must
    * not exceed the number of lines, or subList throws.
    */
   private static List<String> lastLines(String text, int n) {
      List<String> lines = Arrays.asList(text.split("\n"));
      return lines.subList(lines.size()-n, lines.size());
   }

   /**
    * A limit of -1 keeps trailing empty pieces, so occurrences equal pieces minus one: "a,b,"
    * split at "," gives 3 pieces, which counts 2 commas.
    */
   private static int count(String text, String part) {
      return text.split(java.util.regex.Pattern.quote(part), -1).length-1;
   }

   @Test
   public void loadReadsTheFirstFileAndAddsTheRowsOfTheOthers() throws IOException {
      File more = csv("id,project,text", "5,gamma,it/PP3 hangs/VBZ ./.", "6,gamma,no/ATI sound/NN ./.");
      // The second file's rows are added to the first file's 4 rows, giving 6.
      String err = run("", () -> Analyze.main(new String[] { reports.getPath(), more.getPath() }))[1];
      assertTrue(err, err.contains("3 columns:\nid,project,text\n6 rows\n"));
   }

   @Test
   public void cShowsTheColumnNames() {
      assertTrue(run("c\n")[1].contains("\nid,project,text\n"));
   }

   @Test
   public void wCountsWordsSortedAndFiltered() {
      // "the" counts 5 because row 1 holds it twice, yet row 1's sentence is listed only once
      // under it.
      assertTrue(run("w tag=\"NN.*|AT\" +\n")[0].endsWith(
         "5\t\tthe/AT\n\t" + S1 + "\n\t" + S2 + "\n\t" + S3 + "\n\t" + S4 + "\n"
         + "3\t\twindow/NN\n\t" + S1 + "\n\t" + S2 + "\n\t" + S3 + "\n"
         + "2\t\tcrash/NN\n\t" + S1 + "\n\t" + S2 + "\n"
         + "1\t\tmenu/NN\n\t" + S4 + "\n"));
      // Rows of project beta hold "the" once each and "froze" once; sorting by word puts froze
      // first, and no sentences follow.
      assertTrue(run("w project=\"beta\" word=\"the|froze\" word -\n")[0].endsWith("%\n\n1\t\tfroze/VBD\n2\t\tthe/AT\n"));
      // Sorting by tag puts RB before VBD; froze occurs in rows 1 and 4.
      assertTrue(run("w word=\"then|froze\" tag\n")[0].endsWith("%\n\n1\t\tthen/RB\n2\t\tfroze/VBD\n"));
   }

   @Test(timeout = 10000)
   public void sSamplesReproduciblyFromEachProjectInTurn() throws IOException {
      String[] lines = new String[21];
      lines[0] = "id,project,text";
      for(int i=1; i<=20; i++) lines[i] = i + "," + (i%2 == 0 ? "even" : "odd") + ",report/NN " + i + "/CD";
      File many = csv(lines);
      Table[] manyTable = new Table[1];
      // The one-element array lets the lambda assign the table, since a captured local must be
      // effectively final.
      run("", () -> manyTable[0] = new Table(many));

      // Running the same command twice must print the same text, so the sample depends only on its
      // arguments.
      String out = run("s 7 6\n", () -> Analyze.readEvalPrint(manyTable[0]))[0];
      assertEquals(out, run("s 7 6\n", () -> Analyze.readEvalPrint(manyTable[0]))[0]);
      List<String> sample = lastLines(out, 6);
      assertEquals(6, new HashSet<String>(sample).size());
      // Consecutive samples alternate in parity, which shows the even and odd projects being drawn
      // from in turn.
      for(int i=1; i<6; i++)
         assertTrue(sample.toString(), number(sample.get(i))%2 != number(sample.get(i-1))%2);
      for(String sentence : lastLines(run("s 3 4 project=\"even\"\n", () -> Analyze.readEvalPrint(manyTable[0]))[0], 4))
         assertEquals(0, number(sentence)%2);

      // One even row, six odd ones: once the even project is used up, the rest come from the odd one.
      List<String> uneven = lastLines(run("s 1 4 id=\"2|[13579]|11\"\n", () -> Analyze.readEvalPrint(manyTable[0]))[0], 4);
      // The id regex matches id 2, ids 1, 3, 5, 7 and 9, and id 11.
      assertEquals(4, new HashSet<String>(uneven).size());
      assertEquals(uneven.toString(), 1, uneven.stream().filter(sentence -> number(sentence)%2 == 0).count());
   }

   /**
    * Text "report/NN 14/CD" reads as "report 14", so this returns 14.
    */
   private static int number(String sentence) {
      return Integer.parseInt(sentence.split(" ")[1]);
   }

   @Test
   public void fCountsTheValuesOfAField() {
      // The filter keeps rows 1 to 3: two from alpha and one from beta.
      String out = run("f project id=\"1|2|3\"\n")[0];
      assertTrue(out.contains("3 rows\n2 unique values for field project\n"));
      assertTrue(out.contains("2\t\talpha\n") && out.contains("1\t\tbeta\n"));
   }

   @Test
   public void rMatchesTagSequences() {
      String[] outErr = run("r \"NN-(.*)\"\n");
      // Only row 2's tag sequence begins with NN, so the whole sequence must match. The group
      // holds every later tag, each followed by "-".
      assertEquals(S2 + "\n", outErr[0]);
      assertTrue(outErr[1].contains("Group is ,-RB-AT-NP-NN-VBD-.-\n"));

      // Without a group, or without a regex, the program goes on to the next command.
      outErr = run("r \"AT-NN-VBD-.*\"\nr\nc\n");
      // Rows 1, 3 and 4 begin AT-NN-VBD; row 2 begins with NN.
      assertEquals(S1 + "\n" + S3 + "\n" + S4 + "\n", outErr[0]);
      assertTrue(outErr[1], outErr[1].contains("r \"regex\"\n") && outErr[1].contains("\nid,project,text\n"));
   }

   @Test
   public void gGetsTheSentencesOfMatchingRows() {
      assertEquals(S1 + "\n" + S3 + "\n", run("g project=\"alpha\"\n")[0]);
   }

   @Test
   public void tPrintsTheTagSet() {
      String out = run("t\n")[0];
      assertEquals(Tags.tags.length, out.split("\n").length);
      assertTrue(out.contains("\nNN\tsingular common noun (boy, pencil ... )\n"));
   }

   @Test
   public void helpOnEmptyLineHAndHelpAndQQuits() throws Exception {
      // An empty line, h, ? and help each print the help text once.
      assertEquals(4, count(run("\nh\n?\nhelp\n")[1], "Quit this analysis program"));

      // The directory or jar holding Analyze's classes, used as the classpath of a separate JVM.
      String classes = new File(Analyze.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
      // q runs in its own JVM so that its exit status can be checked. Standard output is discarded
      // so the child never blocks on a full pipe.
      Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes, "Analyze", reports.getPath())
         .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
      // Closing the stream gives the child end of input after the two commands.
      try(OutputStream in = process.getOutputStream()) {
         in.write("q\nc\n".getBytes());
      }
      // The column line appears once, from loading. A second copy would mean that c ran after q.
      String err = new String(process.getErrorStream().readAllBytes());
      assertEquals(0, process.waitFor());
      assertEquals(err, 1, count(err, "id,project,text"));
   }

}
