/*
 * Checks BabyMCCalculator's calendar helpers at their edges: month lengths under the Gregorian
 * leap-year rule, the first day of each star sign, and the twelve-year animal cycle mapped to
 * string resources.
 */
package pr.lifestyle.dayday;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BabyMCCalculatorTest {

    @Test
    public void februaryFollowsTheLeapYearRule() {
        assertEquals(29, BabyMCCalculator.getDays(2024, 2));
        assertEquals(28, BabyMCCalculator.getDays(2023, 2));
        // 1900 is divisible by 100 but not by 400, so February has 28 days; 2000 is divisible by
        // 400, so it has 29.
        assertEquals(28, BabyMCCalculator.getDays(1900, 2));
        assertEquals(29, BabyMCCalculator.getDays(2000, 2));
        assertEquals(31, BabyMCCalculator.getDays(2023, 12));
    }

    @Test
    public void constellationChangesOnItsFirstDay() {
        // January 20 is the first Aquarius day and December 25 the first Capricorn day, so the day
        // before each still gives the earlier sign.
        assertEquals(BabyMC.Constellation.CAPRICORN, BabyMCCalculator.getConstellation(2020, 1, 19));
        assertEquals(BabyMC.Constellation.AQUARIUS, BabyMCCalculator.getConstellation(2020, 1, 20));
        assertEquals(BabyMC.Constellation.SAGITTARIUS, BabyMCCalculator.getConstellation(2020, 12, 24));
        assertEquals(BabyMC.Constellation.CAPRICORN, BabyMCCalculator.getConstellation(2020, 12, 25));
        assertEquals(R.string.AQUARIUS, BabyMCCalculator.getConstellationStringId(BabyMC.Constellation.AQUARIUS));
    }

    @Test
    public void zodiacCyclesEveryTwelveYearsFrom1900() {
        // 2020 is 120 years, ten full cycles, after 1900, so both give RAT; 2024 is four years on
        // and gives DRAGON.
        assertEquals(R.string.RAT, BabyMCCalculator.getZodiacStringId(BabyMCCalculator.getZodiac(1900, 5, 1)));
        assertEquals(R.string.RAT, BabyMCCalculator.getZodiacStringId(BabyMCCalculator.getZodiac(2020, 5, 1)));
        assertEquals(R.string.DRAGON, BabyMCCalculator.getZodiacStringId(BabyMCCalculator.getZodiac(2024, 5, 1)));
    }
}
