<#assign isAdmin = admin!false>
<#assign sectorsAll = allSectors!false>
<#if buildingNumber?? && buildingNumber?is_number><#assign bn = buildingNumber?c><#else><#assign bn = buildingNumber!""></#if>
<h2>Schedule an inspection</h2>
<#if isAdmin>
<p><a href="/building/${bn}">Back to the building</a></p>
<#else>
<p><a href="/schedule">Back</a></p>
</#if>
<#if allowAllSectors!false>
<#if sectorsAll>
<p><a href="/schedule-inspection/${bn}">Show times in this building's sector only</a></p>
<#else>
<p><a href="/schedule-inspection/${bn}?allSectors=true">Show times in all sectors</a></p>
</#if>
</#if>
<p>Choose a time:</p>
<#assign lastDay = "">
<#list (possibleTimes![]) as t>
<#assign day = t.periodStart?string("EEEE, MMMM d, yyyy")>
<#if day != lastDay>
<#if lastDay != ""></ul></#if>
<h3>${day}</h3>
<ul>
<#assign lastDay = day>
</#if>
<#if isAdmin>
<#assign href = "/schedule-inspection/" + bn + "/schedule?start=" + t.periodStart?long?c + "&end=" + t.periodEnd?long?c + "&allSectors=" + sectorsAll?c>
<#else>
<#assign href = "/schedule-inspection/schedule?start=" + t.periodStart?long?c + "&end=" + t.periodEnd?long?c>
</#if>
<li><a href="${href}">${t.periodStart?string("h:mm a")} - ${t.periodEnd?string("h:mm a")}</a></li>
<#else>
<p>There are no open times available.</p>
</#list>
<#if lastDay != ""></ul></#if>
