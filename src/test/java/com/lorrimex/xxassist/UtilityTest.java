/*
 * Unit tests of two Utility helpers: isNumeric must accept signed whole and decimal numbers and
 * refuse letters, a leading punctuation mark and the empty string; readTextFile must keep blank
 * lines between text and drop those at the end.
 */
package com.lorrimex.xxassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class UtilityTest {

	@Test
	public void isNumericTakesSignedNumbersOnly() {
		assertTrue(Utility.isNumeric("77001"));
		assertTrue(Utility.isNumeric("-3.5"));
		assertFalse(Utility.isNumeric("K1AAA"));
		assertFalse(Utility.isNumeric("!12"));
		assertFalse(Utility.isNumeric(""));
	}

	@Test
	public void readTextFileKeepsInnerBlankLinesAndDropsTrailingOnes() throws Exception {
		File file = new File("target/lines.txt");
		Files.writeString(file.toPath(), "a\n\nb\n\n\n");
		assertEquals(List.of("a", "", "b"), Utility.readTextFile(file));
		// A missing file gives a one-item list holding an empty string, not an exception.
		assertEquals(List.of(""), Utility.readTextFile(new File("target/missing.txt")));
	}
}
