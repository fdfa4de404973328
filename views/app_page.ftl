<!DOCTYPE html>
<html>
<head><meta charset="utf-8"><title>Sewer Inspection Program</title></head>
<body>
<h1>Sewer Inspection Program</h1>
<#list errorMessages as m><p class="error">${m}</p></#list>
<#list successMessages as m><p class="success">${m}</p></#list>
${body?no_esc}
</body>
</html>
