package ValteMex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talreren.sourceanywhere.MergeListener;

import LandeTor.Change;
import LandeTor.FolderMerger;

/**
 * The three jobs as ValteMexApp runs them, without windows, and its command line.
 */
class ValteMexAppTest
{
   @TempDir
   Path dir;

   String write( String name, String text ) throws Exception
   {
      Path p = dir.resolve( name );
      Files.createDirectories( p.getParent() );
      Files.writeString( p, text );
      return p.toString();
   }

   static ValteMexApp app( String... args )
   {
      ValteMexApp app = new ValteMexApp();
      assertEquals( DiffConstants.DIFF_PARAMS_OK, app.parseArgs( args ) );
      return app;
   }

   @Test
   void fileDiffAlignsChangedAddedAndDeletedLines() throws Exception
   {
      String a = write( "a.txt", "one\ntwo\nthree\nfour\n" );
      String b = write( "b.txt", "one\nTWO\nthree\nfive\nsix\n" );
      ValteMexApp app = app( "-diff", a, b, "-LeftLabel", "File : a", "-RightLabel", "File : b", "", "", "", "", "" );
      assertTrue( app.diffFiles( new MergeListener() ) );
      assertFalse( app.identical );
      CTextBuffer l = app.leftBuffer;
      CTextBuffer r = app.rightBuffer;
      assertEquals( l.getSegmentCount(), r.getSegmentCount() );
      List<String> left = new ArrayList<>();
      List<String> right = new ArrayList<>();
      for( int i = 0; i < l.getSegmentCount(); i++ )
      {
         left.add( l.getSegmentText( i ) + ":" + l.getFlags( i ) );
         right.add( r.getSegmentText( i ) + ":" + r.getFlags( i ) );
      }
      // Left-only lines carry 4, right-only lines 1, padding rows 0x28 (40).
      assertEquals( List.of( "one:0", "two:4", ":40", "three:0", "four:4", ":40", ":40", ":0" ), left );
      assertEquals( List.of( "one:0", ":40", "TWO:1", "three:0", ":40", "five:1", "six:1", ":0" ), right );
      assertEquals( 4, app.changes.size() );
      Change added = (Change) app.changes.get( 3 );
      assertTrue( added.hasRightLines );
      assertEquals( 5, added.rightStart );
      assertEquals( 6, added.rightEnd );
   }

   @Test
   void fileDiffHonoursOptionsAndReportsIdenticalFiles() throws Exception
   {
      String a = write( "a.txt", "Alpha\r\nBeta\r\n" );
      String b = write( "b.txt", "alpha\nbeta\n" );
      ValteMexApp plain = app( "-diff", a, b );
      assertTrue( plain.diffFiles( new MergeListener() ) );
      assertFalse( plain.identical );
      ValteMexApp ignoring = app( "-diff", a, b, "-IgnoreEOL", "-IgnoreCase", "", "", "" );
      assertTrue( ignoring.diffFiles( new MergeListener() ) );
      assertTrue( ignoring.identical );
      assertEquals( 0, ignoring.changes.size() );
      String c = write( "c.txt", "x  y\n" );
      String d = write( "d.txt", "x\ty\n" );
      ValteMexApp blanks = app( "-diff", c, d, "", "", "-IgnoreWhiteSpace", "", "" );
      assertTrue( blanks.diffFiles( new MergeListener() ) );
      assertTrue( blanks.identical );
      String e = write( "e.txt", "Alpha\r\nBeta\r\n" );
      ValteMexApp same = app( "-diff", a, e );
      assertTrue( same.diffFiles( new MergeListener() ) );
      assertTrue( same.identical );
   }

   @Test
   void missingFileFailsTheDiff() throws Exception
   {
      String a = write( "a.txt", "one\n" );
      ValteMexApp app = app( "-diff", a, dir.resolve( "none.txt" ).toString() );
      MergeListener listener = new MergeListener();
      assertFalse( app.diffFiles( listener ) );
      assertTrue( listener.getText().contains( "none.txt" ) );
   }

   @Test
   void mergeWithoutConflictWritesTheOutput() throws Exception
   {
      String base = write( "base.txt", "a\nb\nc\nd\ne\n" );
      String theirs = write( "theirs.txt", "a\nB1\nc\nd\ne\n" );
      String yours = write( "yours.txt", "a\nb\nc\nd\nE2\nf\n" );
      String out = dir.resolve( "out.txt" ).toString();
      ValteMexApp app = app( "-Merge", base, theirs, yours, out, "-LeftLabel", "L", "-RightLabel", "R", "", "", "" );
      assertEquals( ValteMexApp.MERGE_DONE, app.mergeFiles( new MergeListener() ) );
      assertEquals( "a\nB1\nc\nd\nE2\nf\n", Files.readString( Path.of( out ) ) );

      // One side still equal to the base: the other side is copied, with no line merge.
      String yours2 = write( "yours2.txt", "a\nb\nc\nd\ne\n" );
      String out2 = dir.resolve( "out2.txt" ).toString();
      ValteMexApp trivial = app( "-Merge", base, theirs, yours2, out2 );
      assertEquals( ValteMexApp.MERGE_DONE, trivial.mergeFiles( new MergeListener() ) );
      assertFalse( trivial.mergeBuffer.loaded );
      assertEquals( "a\nB1\nc\nd\ne\n", Files.readString( Path.of( out2 ) ) );
   }

   @Test
   void mergeWithConflictTakesTheChosenSide() throws Exception
   {
      String base = write( "base.txt", "a\nb\nc\nd\ne\n" );
      String theirs = write( "theirs.txt", "a\nB1\nc\nd\ne\n" );
      String yours = write( "yours.txt", "a\nB2\nc\nd\ne\nf\n" );
      String out = dir.resolve( "out.txt" ).toString();
      ValteMexApp app = app( "-Merge", base, theirs, yours, out );
      assertEquals( ValteMexApp.MERGE_CONFLICTS, app.mergeFiles( new MergeListener() ) );
      assertEquals( 1, app.mergeBuffer.unresolvedCount );
      Change conflict = app.conflictAt( -1 );
      assertTrue( conflict.conflict );
      assertEquals( 8L, app.mergeBuffer.getFlags( conflict.mergedStart ) & 8L );

      app.takeSide( conflict, false );
      assertEquals( 0, app.mergeBuffer.unresolvedCount );
      assertTrue( app.saveMerge( new MergeListener() ) );
      assertEquals( "a\nB2\nc\nd\ne\nf\n", Files.readString( Path.of( out ) ) );
      app.takeSide( conflict, true );
      assertTrue( app.saveMerge( new MergeListener() ) );
      assertEquals( "a\nB1\nc\nd\ne\nf\n", Files.readString( Path.of( out ) ) );
   }

   @Test
   void folderCompareGivesStatusesAndRecursesWithR() throws Exception
   {
      write( "d1/same.txt", "s" );
      write( "d2/same.txt", "s" );
      write( "d1/diff.txt", "x" );
      write( "d2/diff.txt", "y" );
      write( "d1/left.txt", "l" );
      write( "d2/right.txt", "r" );
      write( "d1/sub/in.txt", "1" );
      write( "d2/sub/in.txt", "2" );
      String d1 = dir.resolve( "d1" ).toString();
      String d2 = dir.resolve( "d2" ).toString();

      ValteMexApp flat = app( "-diff", d1, d2, "-LeftLabel", "Project : d1", "-RightLabel", "Project : d2", "" );
      assertTrue( flat.compareFolders( new MergeListener() ) );
      assertEquals( List.of( "sub=4", "diff.txt=1", "left.txt=2", "right.txt=3", "same.txt=0" ), statuses( flat ) );

      ValteMexApp deep = app( "-diff", d1, d2, "-r" );
      assertTrue( deep.compareFolders( new MergeListener() ) );
      assertEquals( List.of( "in.txt=1", "diff.txt=1", "left.txt=2", "right.txt=3", "same.txt=0" ), statuses( deep ) );

      MergeListener listener = new MergeListener();
      assertFalse( app( "-diff", d1, dir.resolve( "none" ).toString() ).compareFolders( listener ) );
      assertTrue( listener.hasError() );
      // A file given as a folder is reported the same way.
      MergeListener onFile = new MergeListener();
      assertFalse( app( "-diff", d1, dir.resolve( "d2/same.txt" ).toString() ).compareFolders( onFile ) );
      assertTrue( onFile.hasError() && onFile.getText().contains( "same.txt" ) );
      // Subfolders matched ignoring case are read with each side's own spelling.
      write( "d3/Sub/Deep/in.txt", "1" );
      write( "d4/sub/deep/in.txt", "1" );
      ValteMexApp cased = app( "-diff", dir.resolve( "d3" ).toString(), dir.resolve( "d4" ).toString(), "-r" );
      assertTrue( cased.compareFolders( new MergeListener() ) );
      assertEquals( List.of( "in.txt=0" ), statuses( cased ) );
      // A file that cannot be read shows as missing and the compare goes on.
      write( "d5/f.txt", "x" );
      Files.createSymbolicLink( Files.createDirectories( dir.resolve( "d6" ) ).resolve( "f.txt" ), dir.resolve( "none" ) );
      ValteMexApp unread = app( "-diff", dir.resolve( "d5" ).toString(), dir.resolve( "d6" ).toString() );
      assertTrue( unread.compareFolders( new MergeListener() ) );
      assertEquals( List.of( "f.txt=7" ), statuses( unread ) );
   }

   static List<String> statuses( ValteMexApp app )
   {
      List<String> list = new ArrayList<>();
      for( Object o : app.entries )
      {
         FolderMerger.MergeEntry e = (FolderMerger.MergeEntry) o;
         String name = (e.left != null ? e.left : e.right).fileName;
         list.add( name + "=" + DirJInternalFrame.statusOf( e ) );
      }
      return list;
   }

   @Test
   void parserRejectsWrongCommandLines()
   {
      assertEquals( DiffConstants.DIFF_HELP, new ValteMexApp().parseArgs( new String[0] ) );
      ValteMexApp unknown = new ValteMexApp();
      assertEquals( DiffConstants.DIFF_PARAMS_ERROR, unknown.parseArgs( new String[] { "-diff", "a", "b", "-Bogus" } ) );
      assertTrue( unknown.errorMessage.contains( "-Bogus" ) );
      ValteMexApp few = new ValteMexApp();
      assertEquals( DiffConstants.DIFF_PARAMS_ERROR, few.parseArgs( new String[] { "-Merge", "b", "t", "y", "", "-LeftLabel", "L" } ) );
      assertEquals( DiffConstants.DIFF_PARAMS_ERROR, new ValteMexApp().parseArgs( new String[] { "-diff", "a", "b", "-LeftLabel" } ) );
      assertEquals( DiffConstants.DIFF_PARAMS_ERROR, new ValteMexApp().parseArgs( new String[] { "-copy", "a", "b" } ) );
   }
}
